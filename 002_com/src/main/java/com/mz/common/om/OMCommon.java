/*
 * Wraps the OM SDK for one ad. request() activates the SDK, downloads its JavaScript into the
 * static OMID_JS_SERVICE_CONTENT and posts the outcome to a RequestListener through OmHandler.
 * Vendor verification entries become VerificationScriptResource objects for subclasses to use when
 * getAdSession builds the session. createOmObject then creates the AdEvents for that session and
 * registers the view; sessionStart, sessionFinish, impression and loaded forward to them, and
 * start/finish results reach the SessionListener through the same handler. onLoadInWebview writes
 * ad HTML into a WebView, adding the OM script and vendor tags only once the JS has been
 * downloaded.
 */
package com.mz.common.om;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.cjnet.Omid;
import com.iab.omid.library.cjnet.ScriptInjector;
import com.iab.omid.library.cjnet.adsession.AdEvents;
import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.ErrorType;
import com.iab.omid.library.cjnet.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.cjnet.adsession.VerificationScriptResource;
import com.iab.omid.library.cjnet.adsession.media.MediaEvents;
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

public abstract class OMCommon {

	protected String TAG = "OMCommon";

	/**
	 * Set by sessionStart and cleared by sessionFinish. sessionFinish does nothing unless it is
	 * true, so finishing twice, or finishing without a start, sends no callback.
	 */
	private boolean isStart = false;
	protected AdEvents adEvents = null;
	
	// ------------------------------------------------------------------------------
	//// 결과값 / Messages
	// ------------------------------------------------------------------------------
	public static final int SUCCESS = 0;
	/**
	 * Codes handed to the listeners. They are separate from the private msg.what codes below, even
	 * where the values match.
	 */
	public static final int FAIL = 1;
	//
	private final int REQ_SUCCESS = 0;
	/**
	 * msg.what values posted by sendHandler. handleMessage turns each one into a listener call
	 * carrying SUCCESS or FAIL.
	 */
	private final int REQ_FAIL = 1;
	//
	private final int SESSION_START_SUCCESS = 2;
	private final int SESSION_START_FAIL = 3;
	//
	private final int SESSION_FINISH_SUCCESS = 4;
	private final int SESSION_FINISH_FAIL = 5;

	// ------------------------------------------------------------------------------
	//// VendorData
	// ------------------------------------------------------------------------------
	protected List<VerificationScriptResource> verificationScriptResources = new ArrayList<VerificationScriptResource>();
	protected Context ctx = null;

	// ------------------------------------------------------------------------------
	//// JS File
	// ------------------------------------------------------------------------------
	public static String OMID_JS_SERVICE_CONTENT = "";
	/** Where the OM SDK JS is fetched from, by this class and OMVideo. */
	public static String OMID_JS_SERVICE_URL = "https://static.adserver.example/sdk/Test/omjs/omsdk-v1.js";

	// ------------------------------------------------------------------------------
	//// SDK Version
	// ------------------------------------------------------------------------------
	protected String appVersion;

	// ------------------------------------------------------------------------------
	//// Listener
	// ------------------------------------------------------------------------------
	private SessionListener sessionListener;
	private RequestListener requestListener;

	// ------------------------------------------------------------------------------
	//// Listener
	// ------------------------------------------------------------------------------
	public SessionListener getSessionListener() {
		return sessionListener;
	}

	public void setSessionListener(SessionListener sessionListener) {
		this.sessionListener = sessionListener;
	}

	public RequestListener getRequestListener() {
		return requestListener;
	}

	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public interface SessionListener {
		void onStart(int code);

		void onFinish(int code);
	}

	public interface RequestListener {
		/**
		 * Called with SUCCESS once the OM SDK JS has been downloaded with non-empty content.
		 * Called with FAIL if activation throws or the download fails to connect.
		 */
		void reqeust(int code);
	}

	// ------------------------------------------------------------------------------
	//// Handler
	// ------------------------------------------------------------------------------
	private OmHandler mHandler = null;

	// ------------------------------------------------------------------------------
	//// OM Session
	// ------------------------------------------------------------------------------
	protected AdSession adSession = null;
	protected MediaEvents mediaEvents = null;

	/**
	 * Holds its owner through a WeakReference so that queued messages don't keep a discarded
	 * OMCommon alive. Messages that arrive after the owner is collected are ignored.
	 */
	private static class OmHandler extends android.os.Handler {
		private final WeakReference<OMCommon> weakReference;

		public OmHandler(OMCommon sdk) {
			weakReference = new WeakReference<OMCommon>(sdk);
		}

		@Override
		public void handleMessage(Message msg) {
			OMCommon sdk = weakReference.get();
			if (sdk != null) {
				sdk.handleMessage(msg);
			}
		}
	}

	/**
	 * Runs on the Looper thread of whoever called request(). A listener that was never set makes
	 * the call throw; the catch prints that exception and swallows it.
	 */
	protected void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case REQ_SUCCESS:
				getRequestListener().reqeust(SUCCESS);
				break;
			case REQ_FAIL:
				getRequestListener().reqeust(FAIL);
				break;
			case SESSION_START_SUCCESS:
				getSessionListener().onStart(SUCCESS);
				break;
			case SESSION_START_FAIL:
				getSessionListener().onStart(FAIL);
				break;
			case SESSION_FINISH_SUCCESS:
				getSessionListener().onFinish(SUCCESS);
				break;
			case SESSION_FINISH_FAIL:
				getSessionListener().onFinish(FAIL);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the context that Omid.activate and the JS download use later, and records the OM SDK
	 * version string.
	 */
	public OMCommon(Context context) {
		MzLog.d("OMCommon init");
		ctx = context;
		appVersion = Omid.getVersion();
		MzLog.d(TAG + " appVersion : " + appVersion);
	}

	// ------------------------------------------------------------------------------
	//// Method
	// ------------------------------------------------------------------------------
	public void request() {
		// A new Handler is made on each call and bound to the calling thread's Looper, so
		// request() must run on a thread that has one.
		mHandler = new OmHandler(this);

		MzLog.d(TAG + " request");
		MzLog.d(TAG + " Version : " + Omid.getVersion());
		MzLog.d(TAG + " isActive : " + Omid.isActive());

		// Both values are reset here. Verifications added by setVerification before this call are
		// discarded. The static JS content, shared by every instance, stays empty until the
		// download completes.
		verificationScriptResources = new ArrayList<VerificationScriptResource>();
		OMID_JS_SERVICE_CONTENT = "";

		// init 오마이디 엑티브
		try {
			Omid.activate(ctx);
			requestOMSDK(ctx);
		}

		catch (IllegalArgumentException e) {
			// Only an IllegalArgumentException is turned into a failure callback here; any other
			// exception propagates to the caller.
			sendHandler(REQ_FAIL);
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until request() has created mHandler, so session results sent before that point
	 * never reach a listener.
	 */
	private void sendHandler(int code) {
		if (mHandler != null) {
			Message sendmsg = new Message();
			sendmsg.what = code;
			mHandler.sendMessage(sendmsg);
		}
	}

	// ------------------------------------------------------------------------------
	//// JS File
	// ------------------------------------------------------------------------------
	private void requestOMSDK(Context context) {
		MzLog.d(TAG + "  requestOMSDK");

		// ------------------------------------------------------------------------------
		//// OM SDK JS를 다운로드하여 OMID_JS_SERVICE_CONTENT에 저장합니다.
		// ------------------------------------------------------------------------------
		RequestJS requestJs = new RequestJS(context,
				OMID_JS_SERVICE_URL, new Message());
		requestJs.setConnectionListener(new OnConnectionListener() {
			@Override
			public void onInternetNotSupport(Context context,
					RequestNTCommon request, Message msg) {
				sendHandler(REQ_FAIL);
			}

			@Override
			public void onConnection(Context context,
					RequestNTCommon.CONNECTION isConnection, RequestNTCommon request, Message msg) {
				// A successful connection with a null result, or with a result whose text is
				// empty, sends no message, so the RequestListener then receives no callback.
				if (isConnection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {

					// result가 있으면 정상
					if (request.getResult() != null) {
						OMID_JS_SERVICE_CONTENT = String.valueOf(request
								.getResult());

						// 파일을 구성 성공하면 result를 success로 셋팅
						if (!"".equals(OMID_JS_SERVICE_CONTENT)) {
							sendHandler(REQ_SUCCESS);
						}
					}
				} else {
					sendHandler(REQ_FAIL);
				}
			}
		});
		Nt nt = new Nt(context, new Handler(), false, true);
		nt.setProgressbarListener(new Nt.OnProgressbarListener() {
			@Override
			public void show() {
			}

			@Override
			public void hide() {
			}
		});

		// Runs the single RequestJS. Its connection listener above delivers the outcome.
		nt.execute(new RequestNTCommon[] { requestJs });
	}

	// ------------------------------------------------------------------------------
	//// Verification
	// ------------------------------------------------------------------------------
	public boolean setVerification(ArrayList<DataVerification> verifications) {

		// Appends one resource per entry, built from the vendor key, URL and parameters. Returns
		// false for a null or empty list, and stops at the first entry whose URL is malformed or
		// whose resource comes back null. Resources appended before that failure stay in the list.
		// For example, three entries where the second has a bad URL leave one resource and return
		// false.
		boolean result = true;

		int size = 0;
		if (verifications != null && (size = verifications.size()) > 0) {
			DataVerification data = null;
			for (int i = 0; i < size; i++) {
				data = verifications.get(i);
				try {
					URL url = new URL(data.getVendorUrl());

					VerificationScriptResource vsr = VerificationScriptResource
							.createVerificationScriptResourceWithParameters(
									data.getVendorKey(), url,
									data.getVendorParams());

					if (vsr != null) {
						verificationScriptResources.add(vsr);
					} else {
						result = false;
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					break;
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Reports only whether any resource has been collected since the last request(); it doesn't
	 * return the resources.
	 */
	protected boolean getVerificationScriptResource() {
		boolean result = false;

		MzLog.d(TAG + "  getVerificationScriptResource");
		try {
			MzLog.d(TAG + "  verificationScriptResources.size() : "
					+ verificationScriptResources.size());
			if (verificationScriptResources.size() > 0) {
				MzLog.d(TAG + "  verificationScriptResources return true");
				result = true;
			} else {
				MzLog.d(TAG + "  verificationScriptResources return false");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// ------------------------------------------------------------------------------
	//// Session
	// ------------------------------------------------------------------------------

	public void sessionError(ErrorType errorType, String message) {
		// The error is forwarded only while a session exists; the message is logged either way.
		if (adSession != null) {
			adSession.error(errorType, message);
		}
		MzLog.d(TAG + "  sessionError : " + message);
	}

	public void sessionStart() {

		MzLog.d(TAG + "  sessionStart");

		if (adSession != null) {
			try {
				// Marked as started before start() is tried, so that sessionFinish can act. It is
				// reset to false if start() throws.
				isStart = true;
				adSession.start();
				sendHandler(SESSION_START_SUCCESS);
				MzLog.d(TAG + "  sessionStart success");
			} catch (Exception e) {
				e.printStackTrace();
				MzLog.d(TAG + "  sessionStart fail");

				isStart = false;
				sendHandler(SESSION_START_FAIL);
			}
		} else {
			MzLog.d(TAG + "  sessionStart fail");

			isStart = false;
			sendHandler(SESSION_START_FAIL);
		}
	}

	/**
	 * On success the session is dropped, so a later start needs createOmObject to run again. If
	 * finish() throws, adSession is kept, but isStart is already false, so another call does
	 * nothing.
	 */
	public void sessionFinish() {
		MzLog.d(TAG + "  sessionFinish");
		if (isStart) {
			isStart = false;

			if (adSession != null) {
				try {
					adSession.finish();
					adSession = null;
					sendHandler(SESSION_FINISH_SUCCESS);
					MzLog.d(TAG + "  sessionFinish success");
				} catch (Exception e) {
					e.printStackTrace();
					sendHandler(SESSION_FINISH_FAIL);
					MzLog.d(TAG + "  sessionFinish fail");
				}
			} else {
				// With no session there is nothing to finish, yet the listener still receives
				// SUCCESS.
				adSession = null;
				sendHandler(SESSION_FINISH_SUCCESS);
				MzLog.d(TAG + "  sessionFinish fail");
			}
		}
	}

	// ------------------------------------------------------------------------------
	//// OM Object
	// ------------------------------------------------------------------------------
	public void createOmObject(View view) {
		MzLog.d(TAG + "  createMoatObject");

	    // The AdEvents and the view registration below both use the session returned here.
	    adSession = getAdSession(view);

	    adEvents = AdEvents.createAdEvents(adSession);

		if (adEvents == null) {
			MzLog.d(TAG + "  createOmObject adEvents fail");
		} else {
			MzLog.d(TAG + "  createOmObject adEvents success");
		}

		if (adSession == null) {
			MzLog.d(TAG + "  createOmObject adSession fail");
		} else {
			MzLog.d(TAG + "  createOmObject adSession success");
		}

		registerAdView(view);
	}

	/**
	 * Each subclass decides how the session is built for the given view.
	 */
	protected abstract AdSession getAdSession(View view);

	// ---------------------
	//// registerAdView
	// ---------------------
	public void registerAdView(View view) {
		MzLog.d(TAG + "  registerAdView");
		if (adSession != null) {
			try {
				adSession.registerAdView(view);
				MzLog.d(TAG + "  registerAdView success");
			} catch (Exception e) {
				e.printStackTrace();
				MzLog.d(TAG + "  registerAdView fail");
			}
		} else {
			MzLog.d(TAG + "  registerAdView fail");
		}
	}

	// ---------------------
	//// addFriendlyObstruction
	// ---------------------
	public void addFriendlyObstruction(View view) {
		MzLog.d(TAG + "  addFriendlyObstruction");
		if (adSession != null) {
			try {
				// The view is declared as an obstruction with purpose OTHER and no reason text.
				// Only an IllegalArgumentException is caught here.
				adSession.addFriendlyObstruction(view,
						FriendlyObstructionPurpose.OTHER, null);
				MzLog.d(TAG + "  addFriendlyObstruction success");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				MzLog.d(TAG + "  addFriendlyObstruction fail");
			}

		} else {
			MzLog.d(TAG + "  addFriendlyObstruction fail");
		}
	}

	// ---------------------
	//// impression
	// ---------------------
	public void impression() {
		MzLog.d(TAG + "  impression");
		// Needs createOmObject to have produced AdEvents; otherwise only a failure is logged.
		if (adEvents != null) {
			try {
				adEvents.impressionOccurred();
				MzLog.d("OMimpression success");
			} catch (Exception e) {
				e.printStackTrace();
				MzLog.d("OMimpression fail ");
			}
		} else {
			MzLog.d("OMimpression fail ");
		}
	}

	public void loaded(VastProperties vastProperties) {
		MzLog.d(TAG + "  loaded");
		if (adEvents != null) {
			try {
				// A non-null VastProperties selects the variant of loaded that carries it; null
				// uses the plain loaded() call.
				if (vastProperties != null) {
					MzLog.d(TAG + "  loaded first");
					adEvents.loaded(vastProperties);
				} else {
					MzLog.d(TAG + "  loaded second");
					adEvents.loaded();
				}

				MzLog.d(TAG + "  loaded success");
			} catch (Exception e) {
				e.printStackTrace();
				MzLog.d(TAG + "  loaded fail");
			}
		} else {
			MzLog.d(TAG + "  loaded fail");
		}
	}

	// ------------------------------------------------------------------------------
	//// onLoadInWebview
	// ------------------------------------------------------------------------------
	public boolean onLoadInWebview(WebView webivew, String dataFile,
			ArrayList<DataVerification> verifications) {
		String data = "";

		// Without downloaded OM JS, the HTML is loaded unchanged, with neither vendor tags nor OM
		// injection.
		if (OMID_JS_SERVICE_CONTENT != null && !"".equals(OMID_JS_SERVICE_CONTENT)) {
			try {
				if (verifications != null && verifications.size() > 0) {
					
					StringBuilder sb = new StringBuilder();
					
					DataVerification verifyData = null;

					// Example: "<html><body>X</body></html>" with one vendor URL u becomes
					// "<html><body>X<script type='text/javascript'
					// src='u'></script></body></html>". The tags are added in list order.
					String searchString = "</body></html>";
					String replaceString = "";
					String templateStart = "<script type='text/javascript' src='";
					String templateEnd = "'></script>";

					for (int i = 0; i < verifications.size(); i++) {
						verifyData = verifications.get(i);
						
						sb.append(templateStart);
						sb.append(verifyData.getVendorUrl());
						sb.append(templateEnd);
					}
					
					replaceString = sb.toString();
					// Only the exact string </body></html> is matched. If the HTML ends any other
					// way, the vendor tags are not added, but the OM JS is still injected.
					dataFile = dataFile.replace(searchString, replaceString
							+ searchString);

					// ScriptInjector places the OM SDK script text into the HTML. The result is
					// loaded with an empty base URL and an empty history URL.
					data = ScriptInjector.injectScriptContentIntoHtml(
							OMBanner_Webview.OMID_JS_SERVICE_CONTENT, dataFile);

					webivew.loadDataWithBaseURL("", data, "text/html", "UTF-8",
							"");

				} else {
					try {
						// The HTML is base64-encoded so that loadData does not treat characters
						// such as # or % in it as URL syntax.
						String encodedHtml = Base64.encodeToString(dataFile.getBytes("UTF-8"),
								Base64.DEFAULT);
						webivew.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Reached even if the base64 load above threw, because that inner catch does not
				// return. Only an IllegalArgumentException or IllegalStateException from the
				// injection path gives false.
				return true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			// On this path, a failure to encode or load the HTML does return false.
			try {
				String encodedHtml = Base64.encodeToString(dataFile.getBytes("UTF-8"),
						Base64.DEFAULT);
				webivew.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
