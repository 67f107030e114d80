/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession.media;

public final class VastProperties {
	private final String values;

	private VastProperties(String values) {
		this.values = values;
	}

	public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay,
			Position position) {
		return new VastProperties("skippable " + skipOffset + ", autoplay " + isAutoPlay + " " + position);
	}

	public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
		return new VastProperties("not skippable, autoplay " + isAutoPlay + " " + position);
	}

	/** The values it was made with, as the session's loaded line prints them. */
	@Override
	public String toString() {
		return values;
	}
}
