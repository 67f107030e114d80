/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession.media;

public final class VastProperties {

	public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean isAutoPlay,
			Position position) {
		return new VastProperties();
	}

	public static VastProperties createVastPropertiesForNonSkippableMedia(boolean isAutoPlay, Position position) {
		return new VastProperties();
	}
}
