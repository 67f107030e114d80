/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession.media;

public final class VastProperties {
	private final boolean skippable;
	private final float skipOffset;
	private final boolean autoPlay;
	private final Position position;

	private VastProperties(boolean skippable, float skipOffset, boolean autoPlay, Position position) {
		this.skippable = skippable;
		this.skipOffset = skipOffset;
		this.autoPlay = autoPlay;
		this.position = position;
	}

	public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay,
			Position position) {
		return new VastProperties(true, skipOffset, isAutoPlay, position);
	}

	public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
		return new VastProperties(false, 0, isAutoPlay, position);
	}

	public boolean isSkippable() {
		return skippable;
	}

	/** seconds; 0 when not skippable */
	public float getSkipOffset() {
		return skipOffset;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public Position getPosition() {
		return position;
	}
}
