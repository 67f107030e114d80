/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

public final class AdSessionConfiguration {
	private final CreativeType creativeType;
	private final ImpressionType impressionType;
	private final Owner impressionOwner;
	private final Owner mediaEventsOwner;
	private final boolean isolateVerificationScripts;

	private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner,
			Owner mediaEventsOwner, boolean isolateVerificationScripts) {
		this.creativeType = creativeType;
		this.impressionType = impressionType;
		this.impressionOwner = impressionOwner;
		this.mediaEventsOwner = mediaEventsOwner;
		this.isolateVerificationScripts = isolateVerificationScripts;
	}

	public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType,
			ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner,
			boolean isolateVerificationScripts) {
		return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner,
				isolateVerificationScripts);
	}

	public CreativeType getCreativeType() {
		return creativeType;
	}

	public ImpressionType getImpressionType() {
		return impressionType;
	}

	public Owner getImpressionOwner() {
		return impressionOwner;
	}

	public Owner getMediaEventsOwner() {
		return mediaEventsOwner;
	}

	public boolean isIsolateVerificationScripts() {
		return isolateVerificationScripts;
	}
}
