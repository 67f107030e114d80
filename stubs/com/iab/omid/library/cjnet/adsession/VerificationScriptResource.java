/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

import java.net.URL;

public final class VerificationScriptResource {

	public static VerificationScriptResource createVerificationScriptResourceWithParameters(String vendorKey,
			URL resourceUrl, String verificationParameters) {
		// All arguments are dropped here; the OM SDK keeps them.
		return new VerificationScriptResource();
	}
}
