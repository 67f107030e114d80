/*
 * Gathers the SDK's shared constants in one interface: build flags, result and error codes, player
 * events, creative types, label strings, scaling modes, touch directions, timeouts, browser
 * defaults, and key sets grouped in nested classes. Interface fields are implicitly public static
 * final and nested classes implicitly static, so implementers read the fields unqualified and
 * others reach the groups as AdInfoKey.CLOSEPOS.TOP.LEFT and so on. There are no methods and no
 * mutable state, so callers only compare these values.
 */
package com.dorretec.android.share;

public interface AdInfoKey {
	
	/**
	 * These are compile-time constants, so the compiler copies their values into each class that
	 * reads them; changing one means recompiling every reader, and branches guarded by them are
	 * fixed at build time.
	 */
	public static final boolean ISSECURITY = true;
    public static final boolean ISCONF      = true;
    public static final boolean ISTHIRDPARTY = true;
    

    /**
     * Version and SDK levels are strings rather than ints, so they must be parsed before any
     * numeric comparison.
     */
    public static final String SDK_VERSIONv2        = "108";    
    public static final String SDK_RELEASEDATE      = "20201210";
    public static final String SDK_MINSDK           = "23";
    public static final String SDK_TARTGETSDK       = "29";
	public static final String SDK_TYPE 			= "BASE";

    public final static String KEY_CODE_ERROR                   = "error_code";
    /**
     * Success is 0 for both request and player results, and every error code below is a negative
     * multiple of 100, from -100 to -8000, so among these codes any value below zero marks a
     * failure.
     */
    public final static int AD_PLAYER_SUCCESS                   = 0;  // 성공
    public final static int AD_SUCCESS                   		= 0;  // 성공

    public static final int NETWORK_ERROR             = -100;  // 네트워크 연결관련 에러
    public final static int AD_SERVER_ERROR              = -200;  //Ad server에서 넘어오는 내부 에러                 
   
    public static final int AD_API_TYPE_ERROR         = -300;  // 잘못된 API Type
    public static final int AD_APP_ID_ERROR           = -400;  // 잘못된 AppKey
    public static final int AD_WINDOW_ID_ERROR        = -500;  // 잘못된 WindowID
    public static final int AD_ID_BAD                 = -600;  // 비정상 위치에서 광고 요청
    public static final int AD_ID_NO_AD               = -700;  // 광고 제공 완료
    
    public static final int AD_ETC_ERROR              = -800; // 연동 오류
    public static final int AD_CREATIVE_ERROR         = -900; // 광고소재 오류
    public static final int AD_INTERVAL               = -1000; // 광고요청 간격
    public static final int AD_TIMEOUT                = -2000; // 광고렌더링 제한시간초과 
    public static final int CREATIVE_FILE_ERROR       = -3000; // 광고소재 파일오류
    public static final int NOT_SUPPORT_VERSION       = -4000; // 지원하지 않는 기기
    public static final int NOT_UNZIP_TIMEOUT         = -5000; // 광고소재 압축해제 제한시간
    public static final int NOT_SUPPORTED_DEVICE      = -6000; // 광고제공 미지원 디바이스
    public static final int AD_NOT_REQUIRED_VALUE     = -7000; // 필수 요청 데이터 누락
    public static final int AD_BACKGROUND_CALL        = -8000; // 백그라운드 광고 요청
    

    //Play payer callback api
    public static final int AD_PLAYER_FINISH_OTHER_REASON = -1;
    /**
     * Player events run from 1 to 8, with AD_PLAYER_FINISH_OTHER_REASON at -1; -1 is not a
     * multiple of 100, so it never collides with the error codes.
     */
    public static final int AD_PLAYER_COMPLETE            = 1;
    public static final int AD_PLAYER_SKIP                = 2;
    public static final int AD_ADCLICK                    = 3;
    public static final int AD_PLAYER_INCOMING_CALL       = 4;
    public static final int AD_PLAYER_DESTORY             = 5;
    public static final int AD_PLAYER_BREAK               = 6;
    public static final int AD_PLAYER_AD_START            = 7;
    public static final int AD_PLAYER_AD_LOGO_CLICK        = 8;

    public final static int TYPE_HTML                   = 0;  // html 광고 타입
    public final static int TYPE_IMAGE                  = 1;  // image 광고 타입
    public final static int TYPE_SSP_ADM                = 2;
    public final static int TYPE_VIDEO                  = 2;  // video 광고 타입
    public final static int TYPE_3D                     = 3;  // 3d 광고 타입      

    /**
     * Each label ends in a space, so concatenating AD_T_AD, 5 and AD_T_SEC yields "광고 5초 " with
     * the parts already spaced.
     */
    public final static String AD_T_SKIP                = "광고 건너뛰기 ";
    public final static String AD_T_S_END               = "잠시 후 광고가 종료됩니다 ";
    public final static String AD_T_A_S_END             = "초 후 광고가 종료됩니다 ";
    public final static String AD_T_CLICK               = "광고정보 더보기 ";
    public final static String AD_T_AD                  = "광고 ";
    public final static String AD_T_SEC                 = "초 ";   

    /**
     * The modes are 0 to 3 in sequence, so a value outside that range matches none of them.
     */
    public static final int MODE_NORMAL         = 0; //16:9 비율을 유지하며, LETTERBOX처리합니다.
    public static final int MODE_WIDE           = 1; //ALPHA영역을 기준으로 빈공간없이 WIDE 처리합니다. (BLEEDING처리되는 영상이 잘릴 수 있습니다.)
    public static final int MODE_STRETCH        = 2; //BLEEDING처리할 필요 없는 영상인 경우 BLEEDING되지 않은 영역을 잘라 LETTERBOX없이 Wide 비율로 보여줍니다.
    public static final int MODE_ORIGNAL        = 3; //ALPHA영역을 기준으로 빈공간없이 ORIGNAL 처리합니다. (BLEEDING처리되는 영상이 잘릴 수 있습니다.)

    /**
     * The directions are 0 to 4, and 0 means no direction.
     */
    public static final int TOUCH_DIRECTION_NONE   = 0; 
    public static final int TOUCH_DIRECTION_TOP    = 1; 
    public static final int TOUCH_DIRECTION_LEFT   = 2; 
    public static final int TOUCH_DIRECTION_RIGHT  = 3; 
    public static final int TOUCH_DIRECTION_BOTTOM = 4; 

    //Transaction information type
    public static final String m_e_version  = "2";
    public static final String m_strOS      = "3";

    //Exception information Type
    public final static int mConnectTimeOut = 4000;
    public final static int mReadTimeOut    = 3000;

    //Telephony
    public final static int T_MCC              = 0;
    public final static int T_MNC              = 1;
    public final static int T_NETWORKTYPE      = 2;

    //Android Default browser information
    public static final String STORE_BROWSER = "3";
    /**
     * ';' is not a regex metacharacter, so it can be passed to String.split unescaped, unlike the
     * caret separator below.
     */
    public static final String STORE_BROWSER_GUBUN = ";";
    /**
     * Each entry is a package name and an activity class name joined by '^'. Splitting the default
     * entry with STORE_BROWSER_DETAIL_GUBUN gives two parts: "com.android.chrome" and
     * "com.google.android.apps.chrome.Main".
     */
    public static final String[] BROWSER_DEFAULT =  { "com.android.chrome^com.google.android.apps.chrome.Main" };
    
    /**
     * The caret is escaped because String.split takes a regex, and a bare '^' there is a start
     * anchor that would not split on the character.
     */
    public static final String STORE_BROWSER_DETAIL_GUBUN = "\\^";
        
    
    /**
     * Like the flags at the top, these are compile-time false constants, so any branch they guard
     * is settled when callers are compiled.
     */
    public static final boolean ISCLOSECONTROL = false;
    public static final boolean ISFIRSTMUTE = false;
    public static final boolean ISSOUNDCONTROL = false;
    public static final boolean ISTIMEOUT = false;
   
    /**
     * Unlike the int and string codes around it, this enum gives a type-checked choice between GET
     * and POST.
     */
    public static enum Type { GET, POST };
    
    /**
     * Positions are numbered 1 to 8 across three rows, and each number is unique, so one int
     * encodes both row and column. MIDDLE has only LEFT (4) and RIGHT (5), so there is no
     * middle-center value.
     */
    class CLOSEPOS {
        public static class TOP {
            public final static int LEFT           =1;
            public final static int CENTER         =2;
            public final static int RIGHT          =3;
        }

        public static class MIDDLE {
            public final static int LEFT           =4;
            public final static int RIGHT          =5;
        }

        public static class BOTTOM {
            public final static int LEFT           =6;
            public final static int CENTER         =7;
            public final static int RIGHT          =8;
        }
    }
    
    final class VIEWSTYLE {
        public final static int NONE = 0;
        public final static int RESIZE = 1;
    }
    
  /**
   * Keys are matched by exact string, so the side that stores a value and the side that reads it
   * must use the same constant. Changing a value here changes the key for both.
   */
  final class INTER_INTENT {
        public final static String USEDSSP         = "used_ssp";

        public final static String PUB            = "pub";
        public final static String MEDIA            = "media";
        public final static String SECTION          = "section";
        public final static String ISDIALOG         = "isdialog";
        public final static String RESPONSE_TIME    = "response_time";
        public final static String MEDIATYPE    = "mediatype";
        
        public final static String VIEWINFO         = "viewinfo";
        public final static String WIDTH            = "width";
        public final static String HEIGHT           = "height";
        public final static String CLOSEPOSTION     = "closePostion";

        public final static String SSPIMP             = "sspimp";
        public final static String DSPIMP             = "dspimp";
        public final static String LANDINGURL         = "landingurl";
        public final static String AUTOFINISH       = "autoFinish";
        public final static String DSPCLICK         = "dspclick";
        public final static String SSPCLICK         = "sspclick";
        public final static String CHKSSPCLICK         = "chksspclick";
        public final static String PRODUCT_ATTR    = "product_attr";
        public final static String VERIFICATION    = "verification";
        public final static String VIEWABILITY_TIME    = "viewability_time";


        public final static String CLICK_ACTION_TYPE   ="click_action_type";
        public final static String VIEWABILITY_API = "viewability_api";

        public final static String BGCOLOR         = "bgcolor";
        public final static String LOGOPOSITION    = "logoposition";
       
    }  
  
  /**
   * The action strings are full dotted names. ADFINISH_CLOSE (0) and ADFINISH_DESTROY (1) are ints
   * declared beside the ADFINISH_VALUE key.
   */
  final class BROADCASTEVENT {
      public final static String ADFINISH        = "com.dorretec.android.action.FINISH";
      public final static String ADFINISH_VALUE  = "adfinish_value";
      public final static  int ADFINISH_CLOSE    = 0;
      public final static  int ADFINISH_DESTROY  = 1;
      public final static String ADCLICK         = "com.dorretec.android.action.ADCLICK";
      public final static String ADERROR         = "com.dorretec.android.action.ADERROR";
      public final static String CHARGEABLE         = "com.dorretec.android.action.CHARGEABLE";
      public final static String ADERROR_VALUE   = "aderror_type";
  }
  
  /**
   * Comparing with equals is case-sensitive, so an upper-case "Y" would not match Y.
   */
  final class SSPMODE {
	  public final static String Y = "y";
	  public final static String N = "n";
  }
}
