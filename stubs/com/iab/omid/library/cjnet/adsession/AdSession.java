/*
 * Stand-in for the Open Measurement SDK (OM SDK for Android, package com.iab.omid.library.*), which
 * no registry serves. Only the members the SDK calls; sessions keep their state so tests can check it.
 */
package com.iab.omid.library.cjnet.adsession;

import android.view.View;

import com.iab.omid.library.cjnet.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One measured ad. Records what the SDK reports to it: start and finish, the ad view, friendly
 * obstructions, impressions, the loaded event, errors and media events. A finished session takes
 * no further calls.
 */
public final class AdSession {
	private static final List<AdSession> CREATED = new CopyOnWriteArrayList<AdSession>();

	private final AdSessionConfiguration configuration;
	private final AdSessionContext context;
	private boolean started;
	private boolean finished;
	private View adView;
	private final List<View> obstructions = new ArrayList<View>();
	private int impressionCount;
	private boolean loaded;
	private VastProperties vastProperties;
	private ErrorType errorType;
	private String errorMessage;
	private final List<String> mediaEvents = new ArrayList<String>();

	private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		this.configuration = configuration;
		this.context = context;
	}

	public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		AdSession session = new AdSession(configuration, context);
		CREATED.add(session);
		return session;
	}

	/** Every session created so far, oldest first. */
	public static List<AdSession> getCreatedSessions() {
		return new ArrayList<AdSession>(CREATED);
	}

	public synchronized void start() {
		if (!finished) {
			started = true;
		}
	}

	public synchronized void finish() {
		if (started) {
			finished = true;
		}
	}

	public synchronized void registerAdView(View view) {
		if (!finished) {
			adView = view;
		}
	}

	public synchronized void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
		if (view == null) {
			throw new IllegalArgumentException("FriendlyObstruction is null");
		}
		if (!finished && !obstructions.contains(view)) {
			obstructions.add(view);
		}
	}

	public synchronized void error(ErrorType errorType, String message) {
		if (!finished) {
			this.errorType = errorType;
			this.errorMessage = message;
		}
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
	}

	synchronized void loaded(VastProperties properties) {
		if (finished) {
			throw new IllegalStateException("AdSession is finished");
		}
		if (loaded) {
			throw new IllegalStateException("Loaded event can only be sent once");
		}
		loaded = true;
		vastProperties = properties;
	}

	/** Called by MediaEvents with the event's name. */
	public synchronized void mediaEvent(String name) {
		checkActive();
		mediaEvents.add(name);
	}

	public AdSessionConfiguration getConfiguration() {
		return configuration;
	}

	public AdSessionContext getContext() {
		return context;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public synchronized boolean isFinished() {
		return finished;
	}

	public synchronized View getAdView() {
		return adView;
	}

	public synchronized List<View> getFriendlyObstructions() {
		return new ArrayList<View>(obstructions);
	}

	public synchronized int getImpressionCount() {
		return impressionCount;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/** null for display ads (loaded()) */
	public synchronized VastProperties getVastProperties() {
		return vastProperties;
	}

	public synchronized ErrorType getErrorType() {
		return errorType;
	}

	public synchronized String getErrorMessage() {
		return errorMessage;
	}

	/** Media event names in order, e.g. "start 30.0 1.0", "firstQuartile", "playerStateChange NORMAL". */
	public synchronized List<String> getMediaEvents() {
		return new ArrayList<String>(mediaEvents);
	}
}
