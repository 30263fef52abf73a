/*
 * Static values shared across the user module: server URLs that stay reassignable, third-party app
 * credentials that are null until assigned, and fixed login-mode strings.
 */
package com.valnofen.usermodule.business.util;

/**
 * 用户模块的常量与可设置的地址、第三方平台的 key
 */
public class Constant {
    // 服务器地址（没有调用方设置它们，默认用占位主机）
    public static String URL_ACCOUNT = "http://api.pmuser.example/user/account";
    /**
     * Not final, like URL_ACCOUNT, so callers read whatever value was last assigned.
     */
    public static String URL_SEND_VERIFY_CODE = "http://api.pmuser.example/user/verifycode";
    public static String URL_UPLOAD_FILE = "http://api.pmuser.example/user/upload";

    // 第三方平台，由 UserModule.initKeys / initWeiXinKeys 设置
    public static String QQ_APP_ID;
    public static String QQ_APP_KEY;
    public static String WEI_BO_APP_KEY;
    public static String WEI_BO_APP_SECRET;
    public static String WEI_BO_APP_URL;
    public static String WEI_XIN_APP_ID;
    public static String WEI_XIN_APP_SECRET;
    /**
     * This and the two fields below get no value in this class and stay null until assigned
     * elsewhere.
     */
    public static String MessageCode;

    public static String RECEIVER_SMS_NUMBER;
    public static String REG_FROM;

    // 登录方式，保存在 LOGIN_MODE；第三方登录保存的就是平台名，所以二者取同一个值
    public static final String NATIVE_LOGIN_MODE = "native";
    public static final String QQ_PLATFORM = "qq";
    public static final String WEI_BO_PLATFORM = "weibo";
    public static final String QQ_LOGIN_MODE = QQ_PLATFORM;
    public static final String WEI_BO_LOGIN_MODE = WEI_BO_PLATFORM;
    /**
     * WeiXin has its own mode string, with no platform constant paired with it.
     */
    public static final String WEI_XIN_LOGIN_MODE = "weixin";

    /**
     * A package-prefixed action string, so it does not collide with plain action names.
     */
    public static final String FINISH_LOGINACTIVITY = "com.valnofen.usermodule.FINISH_LOGINACTIVITY";
}
