/*
 * Builds an Open Measurement ad session for a natively rendered display ad. getAdSession creates a
 * session only when the inherited getVerificationScriptResource() returns true, and it passes the
 * inherited OMID_JS_SERVICE_CONTENT and verificationScriptResources to the library. The ad is
 * marked as native display, with impressions counted at begin-to-render and owned by native code.
 * Any library exception is printed and null is returned, so callers must handle a null session;
 * the view argument is not used.
 */
package com.mz.common.om;

import android.content.Context;
import android.view.View;

import com.iab.omid.library.cjnet.adsession.AdSession;
import com.iab.omid.library.cjnet.adsession.AdSessionConfiguration;
import com.iab.omid.library.cjnet.adsession.AdSessionContext;
import com.iab.omid.library.cjnet.adsession.CreativeType;
import com.iab.omid.library.cjnet.adsession.ImpressionType;
import com.iab.omid.library.cjnet.adsession.Owner;
import com.iab.omid.library.cjnet.adsession.Partner;
import com.mz.common.MzLog;

public class OMBanner_Native extends OMCommon {


    /**
     * TAG is left as OMCommon sets it, so this class's log lines carry that value.
     */
    public OMBanner_Native(Context context) {
        super(context);
    }

    @Override
    protected AdSession getAdSession(View view) {


        MzLog.d(TAG + " getAdSession");

        String PARTNER_SDK_OR_APP_VERSION = appVersion;

        AdSession session = null;

        // When the check fails, no partner or context is built and null is returned.
        if (getVerificationScriptResource()) {

            try {
                Partner partner = Partner.createPartner("Cjnet", PARTNER_SDK_OR_APP_VERSION);

                AdSessionContext adSessionContext        = null;
                AdSessionConfiguration adSessionConfiguration = null;
                // The last two arguments, content URL and custom reference data, are passed as
                // empty strings.
                adSessionContext = AdSessionContext.createNativeAdSessionContext(
                        partner,
                        OMID_JS_SERVICE_CONTENT,
                        verificationScriptResources,
                        "",
                        "");
                // Arguments in order: creative type, impression type, impression owner NATIVE,
                // media-events owner NONE (no media events reported), and false so verification
                // scripts are not isolated.
                adSessionConfiguration =
                        AdSessionConfiguration.createAdSessionConfiguration(
                                CreativeType.NATIVE_DISPLAY,
                                ImpressionType.BEGIN_TO_RENDER,
                                Owner.NATIVE,
                                Owner.NONE,
                                false);

                // If the library returns either object as null, no session is created and null is
                // returned.
                if (adSessionContext != null && adSessionConfiguration != null) {
                    session = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
                }

                MzLog.d(TAG + "  adSessionContext: " + adSessionContext);
                MzLog.d(TAG + "  adSessionConfiguration: " + adSessionConfiguration);
                MzLog.d(TAG + "  session : " + session);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return session;
    }
}
