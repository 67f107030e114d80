package com.mz.common.om;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iab.omid.library.cjnet.Omid;
import com.iab.omid.library.cjnet.adsession.AdEvents;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.AdSessionConfiguration;
import com.iab.omid.library.cjnet.adsession.AdSessionContext;
import com.iab.omid.library.cjnet.adsession.CreativeType;
import com.iab.omid.library.cjnet.adsession.ErrorType;
import com.iab.omid.library.cjnet.adsession.ImpressionType;
import com.iab.omid.library.cjnet.adsession.Owner;
import com.iab.omid.library.cjnet.adsession.Partner;
import com.iab.omid.library.cjnet.adsession.VerificationScriptResource;
import com.iab.omid.library.cjnet.adsession.media.MediaEvents;
import com.iab.omid.library.cjnet.adsession.media.PlayerState;
import com.iab.omid.library.cjnet.adsession.media.Position;
import com.iab.omid.library.cjnet.adsession.media.VastProperties;
import com.mz.common.MzLog;
import com.mz.common.network.Nt;
import com.mz.common.network.data.DataVerification;
import com.mz.common.network.request.OnConnectionListener;
import com.mz.common.network.request.RequestJS;
import com.mz.common.network.request.RequestNTCommon;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Viewability 비디오 클래스
 * 
 * OMVideo class for Video
 * 
 */
public class OMVideo {
		
	private Context context;
	private List<VerificationScriptResource> verificationScriptResources;

	// AD 세션 및 이벤트 객체
	// AD session and event objects
	private AdSession adSession;
	private AdEvents adEvents;
	private MediaEvents mediaEvents;

	// Omid js 가져온 문자열 
	// OMID_JS_SERVICE_CONTENT
	private String OMID_JS_SERVICE_CONTENT;
	
	// OM 핸들러 
	// OM Handler
	private OmHandler mHandler;

	/**
	 * These values double as the state codes passed to SessionListener: 0 for success, 1 for
	 * failure.
	 */
	private final int SUCCESS = 0;
	private final int FAIL = 1;

	// 검증 스크립트 사용시 , adEvent.loaded(vast recourse)를 사용하실경우 미디어 파일이 비디오 URL 일 경우에는 vastPropertie 
	// 와 loaded 을 사용
	// If you want to use adEvent.loaded (vast recourse) while using verification script, MediaPropertie and loaded are used in case 
	// media file is video URL
	private boolean isSkip;
	private boolean isAutoPlay;
	private float skipOffset; // skip 가능하면 사용
	private Position position;
	private String appVersion;
	
	
	// 현재 OMVideo 객체가 start 인지 확인 
	// Check if the current OMVideo object is start
	private boolean isStart;
	
	/**
	 * 
	 * 세션 시작 및 종료 결과를 알려주는 리스너
	 * 
	 * Listener which notifies the results of session start and finish.
	 * 
	 */
	public interface SessionListener {
				
		/**
		 * 세션이 성공적으로 시작되었는지 여부를 알려주는 함수
		 * 성공인 경우 0과 실패인 경우 1의 값으로 응답
		 * 
		 * It tells you whether or not the session started successfully.
		 * Reply with a value of 0 for success and 1 for failure
		 * 
		 * @param state // 0 ok , 1 fail
		 */
		void onStart(int state);
		
		/**
		 * 세션이 성공적으로 종료되었는지 여부를 알려주는 함수
		 * 성공인 경우 0과 실패인 경우 1의 값으로 응답
		 * 
		 * It tells you whether or not the session ended successfully.
		 * Reply with a value of 0 for success and 1 for failure
		 * 
		 * @param state // 0 ok , 1 fail
		 */
		void onFinish(int state);
	
	}
	
	private SessionListener sessionListener;
	
	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(SessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	/**
	 * OMVideo 기초 생성자
	 * 
	 * Basic constructor for OMVideo
	 * 
	 * @param ctx
	 */
	public OMVideo(Context ctx){
	
		
		MzLog.d("OMVideo 객체 생성");
		
		context = null;
		verificationScriptResources = new ArrayList<VerificationScriptResource>();
		adSession = null;
		adEvents = null;
		mediaEvents = null;
		OMID_JS_SERVICE_CONTENT = "";
		mHandler = null;
		        
        position = null;

        skipOffset= 0.0f;	
		
        isStart = false;

        context = ctx; // 컨텍스트 연결 
            
        try {
                appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                       0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        		// If the package cannot be found, the OMID library version is used as the partner
        		// version instead.
        		appVersion = Omid.getVersion();
                e.printStackTrace();
        }

        MzLog.d("OMVideo appVersion : "+appVersion);
	}
	
	/**
	 * (isSkip)가능여부
	 * (skipOffset) skip 설정 시간 값
	 * (position)광고구자 정보 및 경로 정보
	 * (isAutoPlay) 자동 재생 여부
	 * 
	 * Set basic value for Video
	 * 
	 * @param isSkip
	 * @param skipOffset
	 * @param position
	 * @param isAutoPlay
	 */
	public void setting(boolean isSkip, float skipOffset, Position position, boolean isAutoPlay){
		
		// Every call resets the session configuration fields to their defaults, so they cannot be
		// changed from outside between setting() and request().
		isolateVerificationScripts = false;
	    isHtmlAdSession = false;
        impressionType = ImpressionType.BEGIN_TO_RENDER;
        mediaEventsOwner = Owner.NATIVE;
        impressionOwner = Owner.NATIVE;

		this.isSkip = isSkip;
		this.skipOffset = skipOffset;
		this.position = position;
		this.isAutoPlay = isAutoPlay;
	}
	
	/**
	 * Viewbility 세션 동작 요청 함수
	 * 
	 * Request Viewbility
	 * 
	 * @param view
	 */
	public void request(View view){
		
		// A no-argument Handler binds to the calling thread's Looper, so request() must run on a
		// thread that has one, usually the main thread. A new handler is made on every request.
		mHandler = new OmHandler(this);
		
		MzLog.d("OMVideo 실행");
		MzLog.d("OMVideo Version : "+Omid.getVersion());
		MzLog.d("OMVideo isActive : "+Omid.isActive());
		
		// Resources added through setVerification before this call are kept, as are entries
		// added after request() and before the script download completes.
		verificationScriptResources = new ArrayList<VerificationScriptResource>(verificationScriptResources);
		OMID_JS_SERVICE_CONTENT = "";
		
		try{
		
			// OM 초기화 
			// OM initialization
			Omid.activate(context);
			
			// OM 실행
			// Run OM
			requestOMSDK(context, mHandler, view);
		}catch(IllegalArgumentException e){
			// setSessionListener must be called before request(), because this path and
			// sessionStart() call the listener without a null check.
			getSessionListener().onStart(FAIL);
			e.printStackTrace();
		}		
	}
	
	/**
	 * Viewbility 세션 에러 설정 함수
	 * 
	 * Set Viewfilibility errors
	 *  
	 * @param type
	 * @param message
	 */
	public void sessionError(ErrorType type, String message){	
	
		// With no session yet, the error is only logged.
		if(adSession != null){
		
			// 에러 설정
			// set errors
			adSession.error(type, message);
		}
		
		MzLog.d("OMVideo sessionError : " + message);
	}
	
	/**
	 * 
	 * Viewbility 요청 시 핸들러
	 * 
	 * Handler when requesting Viewbility
	 * 
	 *
	 */
	private static class OmHandler extends Handler{
		
		/**
		 * Held weakly so a pending download does not keep this object alive. If it has been
		 * collected, the message is dropped.
		 */
		private final WeakReference<OMVideo> weakReference;
		
		public OmHandler(OMVideo omVideo){
			weakReference  = new WeakReference<OMVideo>(omVideo);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			// The reference is read once into a local, so it cannot be cleared between the null
			// check and the call.
			final OMVideo sdk = weakReference.get();
			
			if(sdk != null){
				sdk.handleMessage(msg);
			}
			
		}
	}
	
	/**
	 * 
	 * Viewbility 요청 시 메세지 처리 함수
	 * 성공 메세지인 경우 AD 세션을 시작(start)한다.
	 * 
	 * Processing function of message when requesting Viewbility
	 * Starts the AD session on a success message.
	 * 
	 * @param msg
	 */
	private void handleMessage(Message msg){
		
		// SUCCESS starts the session; FAIL reports onStart(FAIL) to the listener.
		switch (msg.what)
		{

		case FAIL:
			
			getSessionListener().onStart(FAIL);
			
			break;

		case SUCCESS:
			
			try{
				sessionStart();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			break;
	    	    
		}
	}
	
	/**
	 * AD 로드(loaded) 이벤트를 호출하는 함수
	 * 
	 * Invokes the loaded event
	 */
	public void loaded(){
				
		VastProperties vProps = null;
		
		MzLog.d("OMVideo isSkip : "+isSkip);
		MzLog.d("OMVideo isAutoPlay : "+isAutoPlay);
		MzLog.d("OMVideo skipOffset : "+skipOffset);
		
		if(position == Position.MIDROLL){
			
			MzLog.d("OMVideo position : MIDROLL");
			
		} else if(position == Position.POSTROLL){
			
			MzLog.d("OMVideo position : POSTROLL");
		
		} else if(position == Position.PREROLL){
			
			MzLog.d("OMVideo position : PREROLL");
		
		} else if(position == Position.STANDALONE){
			
			MzLog.d("OMVideo position : STANDALONE");
			
		}
		
		try{
			
			// 스킵광고의 경우와 아닌경우로 나누어진다.
			// Divided into skip ad and non-skip ad
			if(isSkip){
				// 스킵 광고
				// Skip ad
				vProps = VastProperties.createVastPropertiesForSkippableMedia(skipOffset, isAutoPlay, position);
			} else{
				// 스킵 광고가 아닌 경우
				// No Skip ad
				vProps = VastProperties.createVastPropertiesForNonSkippableMedia(isAutoPlay, position);
			}
			
			// 이벤트 객체로 loaded 호출 
			// Invoke loaded as an event object
			adEvents.loaded(vProps);
				
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * ad 세션을 시작하기 위한 함수
	 * 
	 * Function to start session
	 */
	public void sessionStart(){
		
		try{

			// ad 세션 시작
			// Session start
			isStart = true;
			
			adSession.start();
			
			getSessionListener().onStart(SUCCESS);
			
			MzLog.d("OMVideo sessionStart");
			
		} catch(Exception e){
				e.printStackTrace();
				isStart = false;
			sessionError(ErrorType.GENERIC, e.getMessage());
			getSessionListener().onStart(FAIL);
		}
	}
	 
	/**
	 * ad 세션을 종료하기 위한 함수
	 * 
	 * Function to finish session
	 */
	public void sessionFinish(){
		
		if (isStart) {
			
			// Cleared before finishing, so a second call is a no-op even if finish() throws.
			isStart = false;
			
			try{
				MzLog.d("OMVideo sessionFinish");
		
				adSession.finish();
				
				// Only adSession is released here; adEvents and mediaEvents keep their references.
				adSession = null;
				
				getSessionListener().onFinish(SUCCESS);
				
			}catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
				getSessionListener().onFinish(FAIL);
			}
		}
	}
	
	/**
	 * 미디어 플레이어 상태를 알기 위한 함수 (상태값은 enum 속성)
	 * 
	 * Function to know media player state (Status value is enum property)
	 * 
	 * @param state
	 */
	public void playerStateChange(PlayerState state){
	
		MzLog.d("OMVideo playerStateChange");
		
		if(state == PlayerState.COLLAPSED){
			
			MzLog.d("OMVideo PlayerState : COLLAPSED");
		
		} else if(state == PlayerState.EXPANDED){
			
			MzLog.d("OMVideo PlayerState : EXPANDED");
		
		} else if(state == PlayerState.FULLSCREEN){
			
			MzLog.d("OMVideo PlayerState : FULLSCREEN");
		
		} else if(state == PlayerState.MINIMIZED){
			
			MzLog.d("OMVideo PlayerState : MINIMIZED");
		
		} else if(state == PlayerState.NORMAL){
			
			MzLog.d("OMVideo PlayerState : NORMAL");
			
		}

		// Before the session objects exist, this only logs.
		if(mediaEvents != null){			
			
			mediaEvents.playerStateChange(state);
		}
		
	}
	
	/**
	 * ad 세션에 view 를 등록
	 * 
	 * register view at Ad session
	 * 
	 * @param v
	 */
	private void registerAdView(View v){
	
		MzLog.d("OMVideo registerAdView");
		
		if(adSession != null){
			try{
				adSession.registerAdView(v);
			}catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * 시스템의 소리의 변화를 알기 위한 함수 (어플마다 다를수 있음)
	 * 
	 * Function to find change in sound of system (may vary for each application)
	 * 
	 * @param volume
	 */
	public void volumeChange(float volume){
		
		MzLog.d("OMVideo volumeChange : "+volume);
		
		if(mediaEvents != null){			
			try{
				mediaEvents.volumeChange(getVolume(volume));
			}catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * ad 이벤트에서 impression (오디언스풀) 증가 함수
	 * 
	 * impression (audiencepool) increment function in ad event
	 * 
	 * @param state
	 * @param volume
	 */
	public void impression(PlayerState state, float volume){
		
		MzLog.d("OMVideo impression");
		
		if(adEvents != null){
			
			try{
				// 시청자가 실제 보고있다라고 판단한 경우
				playerStateChange(state);
				volumeChange(volume);
				
				adEvents.impressionOccurred();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * 비디오 광고 타이머 시작 함수
	 * 비디오의 volume 값 과 비디오 광고시간을 셋팅 할 수 있다. 
	 * 
	 * Video Ad Timer Start
	 * You can set volume value and video ad time of video
	 * 
	 * @param vol
	 * @param mediaDuration
	 */
	public void start(float vol, float mediaDuration){
		
		MzLog.d("OMVideo start");
		MzLog.d("OMVideo volume : "+vol);
		MzLog.d("OMVideo duration : "+mediaDuration);
		
		if(mediaEvents != null){
			
			try{
				
				// Any duration of zero or below is reported as -1. For example, 0 becomes -1 and
				// 15.5 stays 15.5.
				float mDuration = -1;
				
				if(mediaDuration > 0){
					
					mDuration = mediaDuration;
				} 
							
				mediaEvents.start(mDuration, getVolume(vol));
			}catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * 
	 * Funtion to get System Volume
	 * 
	 * @param context
	 * @return float
	 */
	public float getSystemVolumn(Context context){
				
		if (context != null) {
		
			try{
			
				AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int maxVolumn = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volumn = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Ratio of the current to the maximum music-stream level. For example, level 7 of
				// 15 gives about 0.467.
				float volume = volumn * 1.0f / maxVolumn;
				
				return volume;
			} catch(UnsupportedOperationException e){
				// Falls back to half volume when the audio service is unsupported or no context is
				// given.
				return 0.5f;
			}
		}else {
			return 0.5f;
		}
	}
	
	/**
	 * 볼륨 얻기 (-1 인 경우 시스템 볼륨 사용)
	 * 
	 * get volume (uses the system volume for -1)
	 * 
	 * @param vol
	 * @return float
	 */
	private float getVolume(float vol){
		
		MzLog.d("OMVideo getVolume");
		
		float mVolume = vol;
		
		try{
			
			MzLog.d("OMVideo mVolume : "+mVolume);
			
			// -1 is the only sentinel and is compared exactly; other values pass through
			// unclamped. For example, -1 becomes the system ratio and 0.3 stays 0.3.
			if(mVolume == -1){				
				mVolume = getSystemVolumn(context);
			}	
		} catch(Exception e){
			e.printStackTrace();
		}
		
		MzLog.d("OMVideo mVolume : "+mVolume);
		
		return mVolume;
	}
	
	/**
	 * Funtion for firstQuartile
	 *  
	 */
	public void firstQuartile(){
		
		MzLog.d("OMVideo firstQuartile");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.firstQuartile();
			} catch(Exception e){
				sessionError(ErrorType.GENERIC, e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Funtion for midpoint
	 *  
	 */
	public void midpoint(){
		
		MzLog.d("OMVideo midpoint");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.midpoint();
			} catch(Exception e){
				sessionError(ErrorType.GENERIC, e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Funtion for thirdQuartile
	 *  
	 */
	public void thirdQuartile(){
		
		MzLog.d("OMVideo thirdQuartile");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.thirdQuartile();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for complete
	 *  
	 */
	public void complete(){
		
		MzLog.d("OMVideo complete");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.complete();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for Media Pause
	 *  
	 */
	public void pause(){
		
		MzLog.d("OMVideo pause");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.pause();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for Media Resume 
	 * 이벤트 리쥼  함수
	 * 
	 */
	public void resume(){
		
		MzLog.d("OMVideo resume");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.resume();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for bufferStart
	 *  
	 */
	public void bufferStart(){
		
		MzLog.d("OMVideo bufferStart");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.bufferStart();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for bufferFinish
	 *  
	 */
	public void bufferFinish(){
	
		MzLog.d("OMVideo bufferFinish");
		
		if(mediaEvents != null){
			
			try{
				mediaEvents.bufferFinish();
			} catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * Funtion for Skipped
	 *  
	 */
	public void skipped(){
		
		MzLog.d("OMVideo skipped");
		
		if(mediaEvents != null){		
			
			try{
				mediaEvents.skipped();
			}catch(Exception e){
				e.printStackTrace();
				sessionError(ErrorType.GENERIC, e.getMessage());
			}
		}
	}
	
	/**
	 * OM AD 세션 객체 생성
	 * 
	 * OM ad session object creation
	 * 
	 * @return AdSession, 실패 시 null / null on failure
	 */
	private AdSession getAdSession(){
		
		MzLog.d("OMVideo getAdSession");
		
        String PARTNER_SDK_OR_APP_VERSION = appVersion;
        AdSession session = null;
		
		try{
		
			// 공급 사업자 생성
			// Create Supplier
			
			/*
			* 1. 광고회사명
			* 2. SDK버전
			* */
			Partner partner = Partner.createPartner("ExamplePartner", PARTNER_SDK_OR_APP_VERSION);
			
			// 검증 스크립트 설정
			// Verification script Setting
			AdSessionContext adSessionContext = AdSessionContext.createNativeAdSessionContext(partner, OMID_JS_SERVICE_CONTENT, verificationScriptResources, "", "");
			
            // With the default NATIVE media-events owner this is always VIDEO; the display types
            // are chosen only when the owner is NONE.
            CreativeType creativeType = (mediaEventsOwner == Owner.NONE) ?
                    (isHtmlAdSession ? CreativeType.HTML_DISPLAY: CreativeType.NATIVE_DISPLAY) :
                    CreativeType.VIDEO;

            AdSessionConfiguration adSessionConfiguration =
                    AdSessionConfiguration.createAdSessionConfiguration(creativeType,
                            impressionType, impressionOwner, mediaEventsOwner,
                            isolateVerificationScripts);

            // Ad 세션 생성
            // Create ad session
            session = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
  			
		}catch(Exception e){
			e.printStackTrace();
			sessionError(ErrorType.GENERIC, e.getMessage());
		}
		
		// Returns null if any step above threw. The error is then reported to the previous
		// adSession, if one is still set.
		return session;
		
	}

    // AD 세션 설정을 위한 변수 설정
    // Variable setting for AD session setting
    private boolean isolateVerificationScripts = false;
    private boolean isHtmlAdSession = false;
    private ImpressionType impressionType = ImpressionType.BEGIN_TO_RENDER;
    private Owner mediaEventsOwner = Owner.NATIVE;
    private Owner impressionOwner = Owner.NATIVE;

    /**
     * 미디어 이벤트 객체 셋팅 후 미디어 뷰 등록 
     * 
     * Setting media event object and then register media view
     * 
     * @param v
     */
	private void createOmObject(View v){
			
		MzLog.d("OMVideo createMoatObject");
			
		adSession = getAdSession();
			
		adEvents =  AdEvents.createAdEvents(adSession);
			
		mediaEvents = MediaEvents.createMediaEvents(adSession);
			
		registerAdView(v);
	}
			
	/**
	 * OMSDK js 를 가져오기 위한 비동기 네트워크 함수
	 * 
	 * Asynchronous network function to get OMSDK js
	 * 
	 * @param context
	 * @param handler
	 * @param view
	 */
	private void requestOMSDK(final Context context, final Handler handler, final View view){
		
		MzLog.d("OMVideo requestOMSDK");
		
		RequestJS requestJs = new RequestJS(context, OMCommon.OMID_JS_SERVICE_URL, new Message());
		requestJs.setConnectionListener(new OnConnectionListener() {
	
		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {
			
			Message sendmsg = new Message();
			sendmsg.what = FAIL;
			handler.sendMessage(sendmsg);
		
		}
		
		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION isConnection,
		RequestNTCommon request, Message msg) {
			
			if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {

				// When no verification resource is set, or the body is null or empty, FAIL is
				// sent and the listener gets onStart(FAIL).
				if(getVerificationScriptResource() && request.getResult() != null){
					
					// The raw response is converted with String.valueOf and handed to the session
					// context as the OMID service script.
					OMID_JS_SERVICE_CONTENT = String.valueOf(request.getResult());
						
					if(!"".equals(OMID_JS_SERVICE_CONTENT)){
							
							// The session, event objects and view registration are set up before
							// SUCCESS is posted, so sessionStart() on the handler always finds
							// adSession assigned.
							createOmObject(view);
							
							Message sendmsg = new Message();
							sendmsg.what = SUCCESS;
							handler.sendMessage(sendmsg);
							
					} else {
						Message sendmsg = new Message();
						sendmsg.what = FAIL;
						handler.sendMessage(sendmsg);
					}
					
				} else {
					Message sendmsg = new Message();
					sendmsg.what = FAIL;
					handler.sendMessage(sendmsg);
				}
				
			} else {
				
				Message sendmsg = new Message();
				sendmsg.what = FAIL;
				handler.sendMessage(sendmsg);
				
			}
			
			}
		});
		
		// The handler here also binds to the calling thread's Looper.
		Nt nt = new Nt(context, new Handler(), false, true);
		nt.setProgressbarListener(new Nt.OnProgressbarListener() {

			@Override
			public void show() {
				
			}

			@Override
			public void hide() {
				
			}

		});
	
		nt.execute(requestJs);
	}
	
	/**
	 * DataVerification ArrayList 객체를 넘길 경우 베리파이케이션 스크립트를 생성하기 위한 설정 함수 
	 * 
	 * Configuration function to create verification script when DataVerification ArrayList object is passed
	 * 
	 * @param list
	 * @return boolean
	 */
	public boolean setVerification(ArrayList<DataVerification> list){
		
		// A null or empty list returns false and adds nothing.
		if(list != null && list.size() > 0){
			
			int len = list.size();
			
			for(int i=0; i<len; i++){
				
				DataVerification vendorData = list.get(i);
				
				try{
				
					URL url = new URL(vendorData.getVendorUrl());
            		VerificationScriptResource verificationScriptResource = VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorData.getVendorKey(), url, vendorData.getVendorParams());
					            
            		if(verificationScriptResource != null){
            			// Entries are appended to the existing list, so repeated calls accumulate.
            			verificationScriptResources.add(verificationScriptResource);
            		} else{
            			// Returns false on the first bad entry, but entries added before it stay
            			// in the list.
            			return false;
            		}
            				
				} catch(Exception e){
					e.printStackTrace();
					return false;
				}
			}	
			
		} else{
			return false;
		}
		
		return true;
	}
	
	/** 
	 * 검증스크립트가 존재하는지 체크하는 함수
	 * 
	 * Function to check if verification script exists
	 * 
	 * @return boolean
	 */
	private boolean getVerificationScriptResource(){
				
		MzLog.d("OMVideo getVerificationScriptResource");
		
		try
		{
				
		MzLog.d("OMVideo verificationScriptResources.size() : "+verificationScriptResources.size());
				
		// True only when at least one verification resource has been added.
		if(verificationScriptResources.size() > 0){
					
		MzLog.d("OMVideo verificationScriptResources return true");
				
			return true;
		} else {
		MzLog.d("OMVideo verificationScriptResources return false");
				
			return false;
		}
        
		}catch(Exception e){
			e.printStackTrace();
			sessionError(ErrorType.GENERIC, e.getMessage());
		}
				
		return false;
	}
	
	
}
