/*
 * Builds an Open Measurement ad session for an HTML ad shown in a WebView. A context and
 * configuration are made only when the view passed in is a WebView; for any other view, or null,
 * both stay null and no session is created. There is no verification-script check here, unlike the
 * native variant. Library exceptions are printed and also give a null result.
 */
package com.mz.common.om;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.AdSessionConfiguration;
import com.iab.omid.library.cjnet.adsession.AdSessionContext;
import com.iab.omid.library.cjnet.adsession.CreativeType;
import com.iab.omid.library.cjnet.adsession.ImpressionType;
import com.iab.omid.library.cjnet.adsession.Owner;
import com.iab.omid.library.cjnet.adsession.Partner;
import com.mz.common.MzLog;

public class OMBanner_Webview extends OMCommon {

    public OMBanner_Webview(Context context) {
        super(context);
        // Set after super returns, so anything OMCommon's constructor logs still carries the
        // earlier TAG value.
        TAG = "OMBanner_Webview";
    }

    @Override
    protected AdSession getAdSession(View view) {


        MzLog.d(TAG + " getAdSession");

        String PARTNER_SDK_OR_APP_VERSION = appVersion;

        AdSession session = null;


        try {
            // The partner is created before the view check, so it is built even when no session
            // results.
            Partner partner = Partner.createPartner("Cjnet", PARTNER_SDK_OR_APP_VERSION);

            AdSessionContext adSessionContext = null;
            AdSessionConfiguration adSessionConfiguration = null;

            if (view instanceof WebView) {
                WebView webview = (WebView) view;
                // The HTML context takes the WebView itself; content URL and custom reference data
                // are passed as empty strings.
                adSessionContext = AdSessionContext.createHtmlAdSessionContext(
                        partner,
                        webview,
                        "",
                        "");
                // Same settings as the native variant except for the HTML_DISPLAY creative type.
                adSessionConfiguration =
                        AdSessionConfiguration.createAdSessionConfiguration(
                                CreativeType.HTML_DISPLAY,
                                ImpressionType.BEGIN_TO_RENDER,
                                Owner.NATIVE,
                                Owner.NONE,
                                false);
            }

            // False whenever the view is not a WebView, which leaves session null.
            if (adSessionContext != null && adSessionConfiguration != null) {
                session = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
            }
            MzLog.d(TAG + "  adSessionContext: " + adSessionContext);
            MzLog.d(TAG + "  adSessionConfiguration: " + adSessionConfiguration);
            MzLog.d(TAG + "  session : " + session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return session;
    }

}
