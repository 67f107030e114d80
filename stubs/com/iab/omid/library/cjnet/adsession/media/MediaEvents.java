/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession.media;

import com.iab.omid.library.cjnet.adsession.AdSession;

/**
 * Video playback events, recorded on the session (AdSession.getMediaEvents) as the event name
 * followed by its arguments. Made for a null session too; its events then throw.
 */
public final class MediaEvents {
	private final AdSession adSession;

	private MediaEvents(AdSession adSession) {
		this.adSession = adSession;
	}

	/**
	 * A null session passes here; the OM SDK rejects it at creation.
	 */
	public static MediaEvents createMediaEvents(AdSession adSession) {
		return new MediaEvents(adSession);
	}

	/** duration in seconds, volume 0 to 1 */
	public void start(float duration, float mediaPlayerVolume) {
		// Unchecked here; the OM SDK rejects a duration at or below zero and a volume outside 0 to
		// 1.
		record("start " + duration + " " + mediaPlayerVolume);
	}

	public void firstQuartile() {
		record("firstQuartile");
	}

	public void midpoint() {
		record("midpoint");
	}

	public void thirdQuartile() {
		record("thirdQuartile");
	}

	public void complete() {
		record("complete");
	}

	public void pause() {
		record("pause");
	}

	public void resume() {
		record("resume");
	}

	public void bufferStart() {
		record("bufferStart");
	}

	public void bufferFinish() {
		record("bufferFinish");
	}

	public void skipped() {
		record("skipped");
	}

	public void volumeChange(float mediaPlayerVolume) {
		record("volumeChange " + mediaPlayerVolume);
	}

	public void playerStateChange(PlayerState playerState) {
		record("playerStateChange " + playerState);
	}

	private void record(String name) {
		if (adSession == null) {
			throw new IllegalStateException("AdSession is null");
		}
		adSession.mediaEvent(name);
	}
}
