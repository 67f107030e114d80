/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

import com.iab.omid.library.cjnet.adsession.media.VastProperties;

/** Impression and loaded events of one session. Made for a null session too; its events then throw. */
public final class AdEvents {
	private final AdSession adSession;

	private AdEvents(AdSession adSession) {
		this.adSession = adSession;
	}

	/**
	 * A null session is accepted here and fails only at the first event; the OM SDK rejects it at
	 * creation.
	 */
	public static AdEvents createAdEvents(AdSession adSession) {
		return new AdEvents(adSession);
	}

	public void impressionOccurred() {
		session().impressionOccurred();
	}

	public void loaded() {
		session().loaded(null);
	}

	public void loaded(VastProperties vastProperties) {
		if (vastProperties == null) {
			throw new IllegalArgumentException("VastProperties is null");
		}
		session().loaded(vastProperties);
	}

	private AdSession session() {
		if (adSession == null) {
			throw new IllegalStateException("AdSession is null");
		}
		return adSession;
	}
}
