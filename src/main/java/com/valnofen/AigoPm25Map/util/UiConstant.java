package com.valnofen.AigoPm25Map.util;

/**
 * 界面常量：第三方登录的应用 key（由 Pm25Application 交给用户模块）
 */
public class UiConstant {
    /**
     * QQ 与微博开放平台的应用 key；此处为占位值，发布时换成申请到的 key。
     */
    public static final String QQ_APP_ID = "pm25_qq_app_id";
    public static final String QQ_APP_KEY = "pm25_qq_app_key";
    public static final String WEI_BO_APP_KEY = "pm25_weibo_app_key";
    public static final String WEI_BO_APP_SECRET = "pm25_weibo_app_secret";
    public static final String WEI_BO_APP_URL = "http://www.pm25map.example/weibo/callback";
}
