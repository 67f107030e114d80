/*
 * Holds the string constants used as request parameter names; the class has no methods or state,
 * so code that builds a request refers to each key by its constant, and the string values are the
 * keys that actually go out.
 */
package com.dorretec.android.network;

/**
 * 파라매터 명을 정의한 파일 입니다.
 * 변경 및 수정 금지 !!
 */
final public class ParamKey {
    /**
     * Each constant's value is its name in lower case, except for the three keys noted below;
     * changing a value changes the key emitted by every caller that uses the constant.
     */
    public static final String D_ADID = "d_adid";
    public static final String D_OS_INDEX = "d_os_index";
    public static final String U_AGE = "u_age";
    public static final String M2_ML_EMAIL = "m2_ml_email";
    public static final String U_ML_ID = "u_ml_id";
    public static final String U_GENDER = "u_gender";
    public static final String U_AGE_LEVEL = "u_age_level";
    public static final String D_GEO_LAT = "d_geo_lat";
    public static final String D_GEO_LON = "d_geo_lon";
    public static final String I_REQUEST_ID = "i_request_id";

    public static final String I_PKG_AG_FLAG = "i_pkg_ag_flag";
    public static final String I_RICH_FLAG = "i_rich_flag";
    public static final String I_INTER_MULTI = "i_inter_multi";
    public static final String I_PKG_AG_LIST = "i_pkg_ag_list";

    public static final String A_PUBLISHER = "a_publisher";
    public static final String A_MEDIA = "a_media";
    public static final String A_SECTION = "a_section";

    public static final String E_VERSION = "e_version";
    public static final String I_VIDEO_CATEGORY = "i_video_category";

    /**
     * KEYWORD and VAST_VER are the only keys here whose values have no single-letter prefix before
     * an underscore.
     */
    public static final String KEYWORD = "keyword";
    public static final String M_VCODE = "m_vcode";
    public static final String VAST_VER = "vast_ver";

    public static final String I_RESPONSE_FORMAT = "i_response_format";

    public static final String M_I = "m_i";
    /**
     * The value carries an i_ prefix that the constant name lacks, so a search by name and a
     * search by value find different text; BANNER_H on the next line works the same way.
     */
    public static final String BANNER_W = "i_banner_w";
    public static final String BANNER_H = "i_banner_h";
    public static final String D_APP_NAME = "d_app_name";
    public static final String D_APP_ID = "d_app_id";
    public static final String D_APP_VER = "d_app_ver";
    /**
     * The constant name starts with D_, like the other app keys above it, but its value starts
     * with i_, so a search for d_app keys will not find it.
     */
    public static final String D_APP_STOREURL = "i_app_storeurl";

    public static final String I_VIDEO_W = "i_video_w";
    public static final String I_VIDEO_H = "i_video_h";

    public static final String D_SCREEN = "d_screen";
    public static final String D_MAKER = "d_maker";
    public static final String D_MODEL = "d_model";
    public static final String D_NETWORK_INDEX = "d_network_index";
    public static final String D_NETWORK = "d_network";
    public static final String D_CARRIER = "d_carrier";
    public static final String D_OS = "d_os";
    public static final String D_OSV = "d_osv";
    public static final String D_W = "d_w";
    public static final String D_H = "d_h";
    public static final String D_DENSTY = "d_densty";
    public static final String D_ORIENTATION = "d_orientation";
    public static final String D_LANGUAGE = "d_language";
    public static final String D_MCC = "d_mcc";
    public static final String D_MNC = "d_mnc";
    public static final String D_SDK_V = "d_sdk_v";
    public static final String D_SDK_RELEASEDATE = "d_sdk_releasedate";
    public static final String D_USED_TYPE = "d_used_type";
    public static final String U_GPS_FLAG = "u_gps_flag";
    public static final String D_SDK_TYPE = "d_sdk_type";
}
