package com.dorretec.android.share;

/**
 * 파라매터 명을 정의한 파일 입니다.
 * 변경 및 수정 금지 !!
 */
public interface AdInfoKey {

    /**
     * 내부 광고 DNS 체크 사용 - true 사용, false 미사용
     * ISTHIRDPARTY 제 3자 광고서버 사용
     */
    boolean ISSECURITY = true;
    /**
     * Interface fields are implicitly public static final, and these booleans and strings are
     * compile-time constants. Classes that use them keep the old value until they are recompiled
     * as well.
     */
    boolean ISCONF = true;
    boolean ISTHIRDPARTY = true;

    /**
     * SDK 버전
     */
    String SDK_VERSIONv2 = "107";
    String SDK_RELEASEDATE = "20200619";
    String SDK_TYPE = "BASE";

    /**
     * 매핑 관련 설정
     * CPM 매핑 : y (사용하지 않을 경우 n)
     */
    final class SSPMODE {
        public static final String Y = "y";
        public static final String N = "n";
    }

    /**
     * 전면 백그라운드 전송 키 설정 값
     */
    String KEY_CODE_ERROR = "error_code";

    /**
     * 광고 성공 관련 값 정의
     */
    int AD_PLAYER_SUCCESS = 0;
    /**
     * Success is 0 and every failure code below is negative, so checking the sign separates
     * success from failure.
     */
    int AD_SUCCESS = 0;


    /**
     * 광고 에러 코드 값 정의
     */
    int NETWORK_ERROR = -100;                                    // 네트워크 오류
    int AD_SERVER_ERROR = -200;                                    // 서버 에러
    int AD_API_TYPE_ERROR = -300;                                    // API 타입 오류
    int AD_APP_ID_ERROR = -400;                                    // App ID 확인 필요
    int AD_WINDOW_ID_ERROR = -500;                                    // Window ID 확인 필요
    int AD_ID_BAD = -600;                                    // 지면 오류
    int AD_ID_NO_AD = -700;                                    // 광고 없음
    int AD_ETC_ERROR = -800;                                    // 광고 기타 오류
    int AD_CREATIVE_ERROR = -900;                                    // 광고 메타 데이터 오류
    int AD_INTERVAL = -1000;                                   // 광고 호출간격
    int AD_TIMEOUT = -2000;                                   // 광고 응답없음
    int CREATIVE_FILE_ERROR = -3000;                                   // 광고 다운로드 오류
    int NOT_SUPPORT_VERSION = -4000;                                   // 지원되지 않는 OS 버전
    int NOT_UNZIP_TIMEOUT = -5000;                                   // 광고 압축해제 타임아웃
    int NOT_SUPPORTED_DEVICE = -6000;                                   // 비디오 광고 지원되지 않는 기기
    int AD_NOT_REQUIRED_VALUE = -7000;                                   // 필수값 확인 안됨
    int AD_BACKGROUND_CALL = -8000;                                   // 백그라운드 상태에서 광고 호출

    /* PLAYER EVENT */
    int AD_PLAYER_FINISH_OTHER_REASON = -1;
    int AD_PLAYER_COMPLETE = 1;
    int AD_PLAYER_SKIP = 2;
    int AD_ADCLICK = 3;
    int AD_PLAYER_INCOMING_CALL = 4;
    int AD_PLAYER_DESTORY = 5;
    int AD_PLAYER_BREAK = 6;
    int AD_PLAYER_AD_START = 7;
    int AD_PLAYER_AD_LOGO_CLICK = 8;

    /**
     * 광고 애드뷰 사용시에 이미지 광고 선택 유무
     */
    int TYPE_HTML = 0;
    int TYPE_IMAGE = 1;
    int TYPE_SSP_ADM = 2;     // SSP 초이스 광고
    /**
     * TYPE_VIDEO and TYPE_SSP_ADM share the value 2. A received 2 cannot tell them apart, and a
     * single switch cannot list both as case labels.
     */
    int TYPE_VIDEO = 2;
    int TYPE_3D = 3;

    /**
     * 광고 애드뷰 사용시에 이미지 보이기 형태에 대한 유무
     */
    int MODE_NORMAL = 0;
    int MODE_WIDE = 1;
    int MODE_STRETCH = 2;
    int MODE_ORIGNAL = 3;

    /**
     * 배너에서 터치가 어디서 되었는지 넘어오는 값 정의
     */
    int TOUCH_DIRECTION_NONE = 0;
    int TOUCH_DIRECTION_TOP = 1;
    int TOUCH_DIRECTION_LEFT = 2;
    int TOUCH_DIRECTION_RIGHT = 3;
    int TOUCH_DIRECTION_BOTTOM = 4;

    /**
     * 광고 파라매터 type
     */
    enum Type {
        GET,
        POST
    }

    /**
     * e_version type
     */
    String m_e_version = "2";

    /**
     * m_strOS type
     */
    String m_strOS = "3";

    /**
     * 연결 타임아웃 (ms)
     */
    int mConnectTimeOut = 4000;

    /**
     * 읽기 타임아웃 (ms)
     */
    int mReadTimeOut = 3000;

    /**
     * 국가별 코드 check
     */
    int T_MCC = 0;
    int T_MNC = 1;
    int T_NETWORKTYPE = 2;

    /**
     * 광고 말하기
     */
    String AD_T_SKIP = "광고 건너뛰기 ";
    String AD_T_S_END = "잠시 후 광고가 종료됩니다 ";
    String AD_T_A_S_END = "초 후 광고가 종료됩니다 ";
    String AD_T_CLICK = "광고정보 더보기 ";
    String AD_T_AD = "광고 ";
    String AD_T_SEC = "초 ";

    /**
     * 광고가 전면형일 때 닫기 위치값
     */
    class CLOSEPOS {
        /**
         * Positions are numbered 1 to 8 row by row and are unique across TOP, MIDDLE and BOTTOM.
         * MIDDLE has no CENTER.
         */
        public static class TOP {
            public static final int LEFT = 1;
            public static final int CENTER = 2;
            public static final int RIGHT = 3;
        }

        public static class MIDDLE {
            public static final int LEFT = 4;
            public static final int RIGHT = 5;
        }

        public static class BOTTOM {
            public static final int LEFT = 6;
            public static final int CENTER = 7;
            public static final int RIGHT = 8;
        }
    }

    /**
     * 광고 Ratio 설정값
     */
    final class VIEWSTYLE {
        public static final int NONE = 0;
        public static final int RESIZE = 1;
    }

    /**
     * 브로드 캐스트 값 설정값
     */
    final class BROADCASTEVENT {
        /**
         * Senders and receivers must use these action and extra strings exactly. Changing one
         * stops delivery to any code that still uses the old value.
         */
        public static final String ADERROR = "com.dorretec.android.action.ADERROR";
        public static final String ADERROR_VALUE = "aderror_type";
        public static final String ADFINISH = "com.dorretec.android.action.FINISH";
        public static final String ADFINISH_VALUE = "adfinish_value";
        /**
         * These are the two int values defined for the ADFINISH_VALUE extra.
         */
        public static final int ADFINISH_CLOSE = 0;
        public static final int ADFINISH_DESTROY = 1;
        public static final String ADCLICK = "com.dorretec.android.action.ADCLICK";
        public static final String CHARGEABLE = "com.dorretec.android.action.CHARGEABLE";
    }


    /**
     * 전면 광고 인텐트 전송 키값
     */
    final class INTER_INTENT {
        public static final String USEDSSP = "used_ssp";
        public static final String RESPONSE_TIME = "response_time";
        public static final String ISDIALOG = "isdialog";
        public static final String MEDIATYPE = "mediatype";
        public static final String BGCOLOR = "bgcolor";
        public static final String LOGOPOSITION = "logoposition";

        public static final String VIEWINFO = "viewinfo";

        public static final String WIDTH = "width";
        public static final String HEIGHT = "height";
        /**
         * "closePostion" is the key exactly as spelled, so both sides of the intent must use this
         * constant rather than retyping the string.
         */
        public static final String CLOSEPOSTION = "closePostion";
        public static final String SSPIMP = "sspimp";
        public static final String DSPIMP = "dspimp";
        public static final String VERIFICATION = "verification";
        public static final String LANDINGURL = "landingurl";
        public static final String DSPCLICK = "dspclick";
        public static final String SSPCLICK = "sspclick";
        public static final String CHKSSPCLICK = "chksspclick";
        public static final String PRODUCT_ATTR = "product_attr";

        public static final String VIEWABILITY_TIME = "viewability_time";
        public static final String VIEWABILITY_API = "viewability_api";
    }
}
