/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it,
 * and print a line for each event ("[omsdk] session 1 start (native, script 212 chars, 1 verification)").
 */
package com.iab.omid.library.cjnet.adsession;

import android.view.View;

import com.iab.omid.library.cjnet.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One measured ad. Records what the SDK reports to it: start and finish, impressions, the loaded
 * event and media events, and prints each. A finished session takes no further calls.
 */
public final class AdSession {
	private static final List<AdSession> CREATED = new CopyOnWriteArrayList<AdSession>();

	private boolean started;
	private boolean finished;
	private int impressionCount;
	private boolean loaded;
	private final List<String> mediaEvents = new ArrayList<String>();
	private int number;
	private String description;

	/**
	 * Neither activation nor the configuration is checked here; the OM SDK throws when this is
	 * called before Omid.activate.
	 */
	public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		AdSession session = new AdSession();
		CREATED.add(session);
		session.number = CREATED.size();
		session.description = context.description;
		return session;
	}

	private void print(String event) {
		System.out.println("[omsdk] session " + number + " " + event);
	}

	/** Every session created so far, oldest first. */
	public static List<AdSession> getCreatedSessions() {
		return new ArrayList<AdSession>(CREATED);
	}

	public synchronized void start() {
		if (!finished) {
			started = true;
			print("start (" + description + ")");
		}
	}

	public synchronized void finish() {
		if (started) {
			finished = true;
			print("finish");
		}
	}

	/**
	 * Empty here; the OM SDK keeps this view as the one it measures.
	 */
	public synchronized void registerAdView(View view) {
	}

	public synchronized void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
		if (view == null) {
			throw new IllegalArgumentException("FriendlyObstruction is null");
		}
	}

	/**
	 * Ignored here; the OM SDK passes the error on to the verification scripts.
	 */
	public synchronized void error(ErrorType errorType, String message) {
	}

	/** Impressions and media events need a started, unfinished session. */
	synchronized void checkActive() {
		if (!started) {
			throw new IllegalStateException("AdSession is not started");
		}
		if (finished) {
			throw new IllegalStateException("AdSession is finished");
		}
	}

	synchronized void impressionOccurred() {
		checkActive();
		impressionCount++;
		print("impression");
	}

	synchronized void loaded(VastProperties properties) {
		if (finished) {
			throw new IllegalStateException("AdSession is finished");
		}
		if (loaded) {
			throw new IllegalStateException("Loaded event can only be sent once");
		}
		loaded = true;
		print("loaded" + (properties == null ? "" : " " + properties));
	}

	/** Called by MediaEvents with the event's name. */
	public synchronized void mediaEvent(String name) {
		checkActive();
		mediaEvents.add(name);
		print(name);
	}



	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized boolean isFinished() {
		return finished;
	}



	public synchronized int getImpressionCount() {
		return impressionCount;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}




	/** Media event names in order, e.g. "start 30.0 1.0", "firstQuartile", "playerStateChange NORMAL". */
	public synchronized List<String> getMediaEvents() {
		return new ArrayList<String>(mediaEvents);
	}
}
