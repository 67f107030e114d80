/*
 * Holds static settings for Open Measurement verification, including the verification script
 * location, vendor key and parameters, partner name and SDK script address.
 */
package com.mz.common.om;

public class OMInfo {
    public static final String VENDORURL = "https://s3-us-west-2.amazonaws.com/omsdk-files/compliance-js/omid-validation-verification-script-v1.js";

    /**
     * Unlike the final constants, this field and the next can be reassigned at runtime, and the
     * change applies to all later readers.
     */
    public static String VENDORKEY = "iabtechlab.com-omid";
    public static String VENDORPARAMS = "iabtechlab-Examplenet";

    // Name of the company integrating the OM SDK.
    public static final String PARTNER_NAME = "Examplenet";

    public static final String OMID_JS_SERVICE_URL = "http://advimg.example/sdk/Test/omjs/omsdk-v1.js";
}
