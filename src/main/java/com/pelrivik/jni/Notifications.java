/*
 * Integer message codes shared across the bridge, grouped by feature; SHOW_MSG_TOAST holds the
 * same value OpenURLHandler compares msg.what against, so the two must change together.
 */
package com.pelrivik.jni;

public class Notifications {
    public final static int SHOW_MSG_TOAST = 30081;
    public final static int OPEN_WEBVIEW = 3355715;
    public final static int UPDATE_WEBVIEW_URL = 3355716;
    public final static int REMOVE_WEBVIEW = 3355717;
    /**
     * REG and UNREG are one apart, as are START and STOP below.
     */
    public final static int REG_GCMSERVICE = 524289;
    public final static int UNREG_GCMSERVICE = 524290;
    
    public final static int START_GCM = 3355989;
    public final static int STOP_GCM = 3355990;
    
    public final static int GAME_VIEW_PORT_BACK = 393217;
    public final static int GAME_KEY_BACK_DOWN = 393218;
    public final static int GAME_CURRENT_TARGET = 393219;
    public final static int GAME_GET_ACCOUNT_IS_BIND = 393220;
    public final static int GAME_BIND_ACCOUNT = 393221;
    public final static int GAME_OPERATE_ACCOUNT_RETURN = 393222;
    /**
     * REQUEST_GOOGLE_ACCOUNT and RESP_GOOGLE_ACCOUNT form a request and reply pair one apart.
     */
    public final static int REQUEST_GOOGLE_ACCOUNT = 393223;
    public final static int RESP_GOOGLE_ACCOUNT = 393224;
    public final static int GAME_SWITCH_ACCOUNT = 393225;
    public final static int GAME_SWITCH_DEVICE = 393232;
    public final static int GAME_BIND_FACEBOOK_ACCOUNT = 393233;
    public final static int GAME_SWITCH_FACEBOOK_ACCOUNT = 393234;
    //fb add friend
    public final static int ADD_FACEBOOK_FRIEND = 53687639;
    /**
     * The photo download notices sit beside the friend codes but not in declaration order: the
     * owner notice is one below ADD_FACEBOOK_FRIEND_ALL.
     */
    public final static int NOTIFY_PHOTO_DOWNLOAD_FRIENDS_COMPLETE = 53687640;
    public final static int REGISTER_ENVIRONMENT = 53687641;
    //fb add friend all
    public final static int ADD_FACEBOOK_FRIEND_ALL = 53687649;
    public final static int NOTIFY_PHOTO_DOWNLOAD_OWNER_COMPLETE = 53687648;
    //GOOGLE LOGIN
    public final static int BIND_GOOGLE = 341828;
    public final static int LOGIN_GOOGLE_DONE = 341827; 
    public final static int BIND_GOOGLE_PLUS = 341832; 
    public final static int LOGIN_GOOGLE_PLUS_DONE = 341829; 
    public final static int GOOGLE_PLUS_NO_EXISTING_ACCOUNT = 341833; 
    public final static int LOGIN_GOOGLE_PLUS_ERROR_GOOGLEPLAYSERVICES = 341830; 
    public final static int LOGIN_GOOGLE_PLUS_ERROR_USERRECOVERABLEAUTH = 341831;
    public final static int FETCH_GOOLGE_PLUS_ACCOUNTS = 341840;
    
    public final static int LOGIN_SUCCESS = 341841;
    
    public final static int SEND_OPEN_URL = 493825;
    public final static int BUY_PRODUCT = 493826;
    public final static int GO_MARKET = 493827;
    public final static int SEND_TO_MAIL = 493828;
    public final static int EXIT_C_PLUS_PLUS_LOOP = 345921;
    public final static int PURCHASE_DONE_UPDATE_UI  = 345922;

    /**
     * Each POST code is paired with a RESP code one higher, for a request and its reply.
     */
    public final static int POST_VERSION_DATA = 341843;
    public final static int RESP_VERSION_DATA = 341844;
    
    public final static int POST_IGG_DATA = 341845;
    public final static int RESP_IGG_DATA = 341846;
    
    public final static int TRACE_LOG = 341847;
    public final static int READ_LOCAL_CACHE = 341848;

    public final static int THIRD_BIND = 341849;  
    public final static int THIRD_LOGIN = 341856;  
    
	/**
	 * MSG_SWITCH_DEVICE is a separate code from GAME_SWITCH_DEVICE, so a handler matching one will
	 * not match the other.
	 */
	public final static int MSG_SWITCH_DEVICE = 32772;
}
