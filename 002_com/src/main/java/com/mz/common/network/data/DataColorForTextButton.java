/*
 * Immutable set of three colour strings for one state of a player text button. Nothing is checked
 * here; an invalid string fails only when Color.parseColor reads it, with an
 * IllegalArgumentException.
 */
package com.mz.common.network.data;

/**
 * Colours of a text button of the video player, as strings for Color.parseColor (e.g. "#99000000").
 * The app builds one per state: index 0 unfocused, index 1 focused.
 */
public class DataColorForTextButton {

	private String backgroundColor;
	private String textColor;
	private String shadowLayerColor;

	/**
	 * A null argument is stored as null; nothing is checked here.
	 */
	public DataColorForTextButton(String backgroundColor, String textColor, String shadowLayerColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.shadowLayerColor = shadowLayerColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getShadowLayerColor() {
		return shadowLayerColor;
	}
}
