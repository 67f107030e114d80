/*
 * Reports the lifecycle of a natively rendered video ad to an Open Measurement (OMID) ad session,
 * building on a base class that holds the session, its AdEvents and MediaEvents objects, the
 * context and the verification resources. createOmObject must run first: it builds the session
 * through getAdSession, derives both event objects from it and registers the view. Every later
 * reporting method checks its event object for null, so all reporting quietly does nothing when
 * session creation failed. setting stores skip, autoplay and position values that loaded later
 * turns into VastProperties, and most media calls pass any exception's message to sessionError as
 * a generic error.
 */
package com.mz.common.om;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import com.iab.omid.library.cjnet.adsession.AdEvents;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.AdSessionConfiguration;
import com.iab.omid.library.cjnet.adsession.AdSessionContext;
import com.iab.omid.library.cjnet.adsession.CreativeType;
import com.iab.omid.library.cjnet.adsession.ErrorType;
import com.iab.omid.library.cjnet.adsession.ImpressionType;
import com.iab.omid.library.cjnet.adsession.Owner;
import com.iab.omid.library.cjnet.adsession.Partner;
import com.iab.omid.library.cjnet.adsession.media.MediaEvents;
import com.iab.omid.library.cjnet.adsession.media.PlayerState;
import com.iab.omid.library.cjnet.adsession.media.Position;
import com.iab.omid.library.cjnet.adsession.media.VastProperties;
import com.mz.common.MzLog;

public class OMVideo_native extends OMCommon{

	/**
	 * Read only by loaded(). Until setting() runs, the ad is described as non-skippable and not
	 * autoplaying, with a null position.
	 */
	private boolean isSkip = false;
	private boolean isAutoPlay = false;
	private float skipOffset = 0;
	private Position position = null;


	public OMVideo_native(final Context ctx) {
		super(ctx);
		TAG = "OMVideo_native";
	}

	/**
	 * Returns null unless getVerificationScriptResource() reports true and every OMID factory call
	 * succeeds. Any exception is printed and swallowed, so the caller gets null rather than a
	 * throw.
	 */
	protected AdSession getAdSession(final View view) 
	{
		MzLog.d(TAG + " getAdSession");

		final String PARTNER_SDK_OR_APP_VERSION = appVersion;
		AdSession session = null;
		if(getVerificationScriptResource()){
			// The partner is named with appVersion, and the native context carries the OMID JS
			// service content and the verification resources. The configuration declares a video
			// creative counted from begin-to-render, with native owners for both impressions and
			// media events, so this class itself must fire impressionOccurred and every media
			// event.
			try
			{
				//Create Partner reference.
				final Partner partner = Partner.createPartner("Cjnet", PARTNER_SDK_OR_APP_VERSION);
				//Create Context Reference
				final AdSessionContext adSessionContext = AdSessionContext.createNativeAdSessionContext(partner,OMID_JS_SERVICE_CONTENT,verificationScriptResources,"","");
				//Create ad session configuration.
				final AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO,ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NATIVE, false);
				//Create Native ad session.
				if(adSessionContext != null && adSessionConfiguration != null) 
					session = AdSession.createAdSession(adSessionConfiguration, adSessionContext);

				MzLog.d(TAG + "  adSessionContext: " + adSessionContext);	
				MzLog.d(TAG + "  adSessionConfiguration: " + adSessionConfiguration);	
				MzLog.d(TAG + "  session : " + session);	
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return session;
	}

	public void createOmObject(View v) {
		MzLog.d(TAG + "  createMoatObject" );
		// Event objects can only be made from a live session. When it is null, both stay null and
		// every reporting method below becomes a no-op.
		adSession =  getAdSession(v);
		adEvents = adSession != null ? AdEvents.createAdEvents(adSession) : null;
		mediaEvents = adSession != null ? MediaEvents.createMediaEvents(adSession) : null;
		if(adEvents == null)
			MzLog.d(TAG + "  createOmObject adEvents fail");
		else
			MzLog.d(TAG + "  createOmObject adEvents success");			
		
		if(adSession == null)
			MzLog.d(TAG + "  createOmObject adSession fail");
		else
			MzLog.d(TAG + "  createOmObject adSession success");
		registerAdView(v);
	}

   
    /**
     * The media-event methods from here through thirdQuartile share one pattern. Each does nothing
     * without mediaEvents; otherwise it forwards the event and reports any failure through
     * sessionError with ErrorType.GENERIC.
     */
    public void skipped() {
    	MzLog.d("OMVideo skipped");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.skipped();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void bufferFinish() {
    	MzLog.d("OMVideo bufferFinish");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.bufferFinish();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void bufferStart() {
    	MzLog.d("OMVideo bufferStart");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.bufferStart();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void resume() {
    	MzLog.d("OMVideo resume");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.resume();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void pause() {
    	MzLog.d("OMVideo pause");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.pause();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void complete() {
    	MzLog.d("OMVideo complete");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.complete();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    public void firstQuartile() {
    	MzLog.d("OMVideo firstQuartile");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.firstQuartile();
            } catch (Exception e) {
        		sessionError(ErrorType.GENERIC, e.getMessage());
            	e.printStackTrace();
            }
    	}
    }

    public void midpoint() {
    	MzLog.d("OMVideo midpoint");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.midpoint();
            } catch (Exception e) {
        		sessionError(ErrorType.GENERIC, e.getMessage());
            	e.printStackTrace();
            }
    	}
    }

    public void thirdQuartile() {
    	MzLog.d("OMVideo thirdQuartile");
    	if(mediaEvents != null) {
            try {
            	mediaEvents.thirdQuartile();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    /**
     * A non-positive duration is sent as -1: for example, 0 becomes -1 while 15.5 stays 15.5. The
     * volume goes through getVolume, where -1 means the device media volume.
     */
    public void start(float volume, float duration) {
    	MzLog.d("OMVideo start");
    	MzLog.d("OMVideo volume : " + volume);
    	MzLog.d("OMVideo duration : " + duration);
    	if(mediaEvents != null) {
            try {
            	float mDuration = -1;
            	if(duration > 0) 
            		mDuration = duration;
            	
            	mediaEvents.start(mDuration, getVolume(volume));
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    /**
     * Gives the current STREAM_MUSIC level as a fraction of its maximum; for example, level 6 of
     * 15 gives 0.4. Falls back to 0.5 when ctx is null or the AudioManager throws
     * UnsupportedOperationException. Other exceptions reach the caller.
     */
    @SuppressWarnings("deprecation")
	public float getSystemVolumn(Context ctx) {
    	float mVolume = 0.5f;
    	if(ctx != null) {
    		AudioManager mAudioManager;
    		try {
	    		mAudioManager = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
	    		int maxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    		mVolume = ((float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f) / maxVolumn;
			} catch (UnsupportedOperationException e) {
				return mVolume;
			}
    	}
    	return mVolume;
    }

    /**
     * -1 is a sentinel that is replaced by the system volume; any other value passes through
     * unchanged. If reading the system volume throws, the assignment never happens and -1 is
     * returned.
     */
    private float getVolume(float volume) {
    	MzLog.d("OMVideo getVolume");
    	float mVolume = volume;
    	try {
        	MzLog.d("OMVideo mVolume : " + mVolume);

        	if(mVolume == -1) 
        		mVolume = getSystemVolumn(ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	MzLog.d("OMVideo mVolume : " + mVolume);
    	return mVolume;
    }

    public void volumeChange(float volume) {
    	MzLog.d("OMVideo volumeChange : " + volume);
    	if(mediaEvents != null) {
            try {
            	mediaEvents.volumeChange(getVolume(volume));
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }

    /**
     * Player state and volume are sent before impressionOccurred. This method is guarded by
     * adEvents, but those first two calls check mediaEvents themselves. An exception from
     * playerStateChange is caught by the handler here.
     */
    public void impression(PlayerState state, float volume) {
    	MzLog.d("OMVideo impression");
    	if(adEvents != null) {
            try {
            	playerStateChange(state);
            	volumeChange(volume);
            	adEvents.impressionOccurred();
			} catch (Exception e) {
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
    	}
    }
    
    /**
     * The branches only log; the state is forwarded unchanged. Nothing here catches exceptions, so
     * callers other than impression see them.
     */
    public void playerStateChange(PlayerState state) {
		MzLog.d("OMVideo playerStateChange");
    	if(state == PlayerState.COLLAPSED) {
			MzLog.d("OMVideo PlayerState : COLLAPSED");
    	} else if(state == PlayerState.EXPANDED) {
			MzLog.d("OMVideo PlayerState : EXPANDED");
    	} else if(state == PlayerState.FULLSCREEN) {
			MzLog.d("OMVideo PlayerState : FULLSCREEN");
    	} else if(state == PlayerState.MINIMIZED) {
			MzLog.d("OMVideo PlayerState : MINIMIZED");
    	} else if(state == PlayerState.NORMAL) {
			MzLog.d("OMVideo PlayerState : NORMAL");
    	}
    	
    	if(mediaEvents != null)
    		mediaEvents.playerStateChange(state);
    }


    
    /**
     * Must be called before loaded(), which is the only reader of these four values.
     */
    public void setting(boolean isSkip, float skipOffset, Position position, boolean isAutoPlay) {
    	this.isSkip = isSkip;
    	this.skipOffset = skipOffset;
    	this.position = position;
    	this.isAutoPlay = isAutoPlay;
    }
	
    /**
     * isSkip decides which factory is used. For example, after setting(true, 5f, Position.PREROLL,
     * true) the properties are skippable with offset 5, autoplay and preroll. With no session,
     * adEvents is null, and the resulting exception is caught and printed by the same handler as
     * any other failure.
     */
    public void loaded() {
    	VastProperties vProps = null;
    	MzLog.d("OMVideo isSkip : " + isSkip);
    	MzLog.d("OMVideo isAutoPlay : " + isAutoPlay);
    	MzLog.d("OMVideo skipOffset : " + skipOffset);
    	if(position == Position.MIDROLL) 
			MzLog.d("OMVideo position : MIDROLL");
    	else if(position == Position.POSTROLL) 
			MzLog.d("OMVideo position : POSTROLL");
    	else if(position == Position.PREROLL) 
			MzLog.d("OMVideo position : PREROLL");
    	else if(position == Position.STANDALONE) 
			MzLog.d("OMVideo position : STANDALONE");
    	
    	try {
    		if(isSkip)
    			vProps = VastProperties.createVastPropertiesForSkippableMedia(skipOffset, isAutoPlay, position);
    		else
    			vProps = VastProperties.createVastPropertiesForNonSkippableMedia(isAutoPlay, position);
    		adEvents.loaded(vProps);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
