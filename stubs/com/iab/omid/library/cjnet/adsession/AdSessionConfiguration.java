/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

public final class AdSessionConfiguration {

	public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType,
			ImpressionType impressionType, Owner impressionOwner, Owner mediaEventsOwner,
			boolean isolateVerificationScripts) {
		// All arguments are dropped here; the OM SDK keeps and checks them.
		return new AdSessionConfiguration();
	}
}
