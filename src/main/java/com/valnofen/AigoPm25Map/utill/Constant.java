/*
 * Holds shared constants: int codes for pollutants, suggestion types and correlation direction,
 * plus the endpoint strings the network tasks post to. The int codes reuse small numbers across
 * groups, so POLLUTANT_AQI, SUGGEST_TYPE_SPORT and POSITIVE_FLAG are all 1, and a value only has
 * meaning once you know its group.
 */
package com.valnofen.aigopm25map.utill;

/**
 * 常量类
 * <p>
 * 应用中使用到的污染物、建议类型、相关性常量及所有网络地址的常量
 * </p>
 */
public class Constant {

    /**
     * 输出污染物AQI常量
     */
    public static final int POLLUTANT_AQI = 1;

    /**
     * 输出污染物PM25常量
     */
    public static final int POLLUTANT_PM25 = 2;

    /**
     * 输出污染物PM10常量
     */
    public static final int POLLUTANT_PM10 = 3;

    /**
     * 输出污染物NO2常量
     */
    public static final int POLLUTANT_NO2 = 4;

    /**
     * 输出污染物CO常量
     */
    public static final int POLLUTANT_CO = 5;

    /**
     * 输出污染物SO2常量
     */
    public static final int POLLUTANT_SO2 = 6;

    /**
     * 输出污染物O3常量
     */
    public static final int POLLUTANT_O3 = 7;
    /**
     * 类型：运动建议
     */
    public static final int SUGGEST_TYPE_SPORT = 1;

    /**
     * 类型：戴口罩建议
     */
    public static final int SUGGEST_TYPE_MASK = 2;

    /**
     * 类型：开窗建议
     */
    public static final int SUGGEST_TYPE_OPEN_WINDOW = 3;

    /**
     * 类型：空气清新器建议
     */
    public static final int SUGGEST_TYPE_AIR_CLEANER = 4;

    /**
     * 正相关常量
     */
    public static final int POSITIVE_FLAG = 1;

    /**
     * 负相关常量
     */
    public static final int INVERTED_FLAG = 2;

    /**
     * The two tasks in this document post area_id as a form body to GET_AQI_RUL and
     * GET_AQI_FOR_30DAYS_RUL. For those requests, the trailing ? adds no query parameters.
     */
    public static final String GET_AQI_RUL = "http://api.airquality.example/pm25/GetLastcondition.json?";

    public static final String GET_AQI_FOR_30DAYS_RUL = "http://api.airquality.example/pm25/GetCurrentcondition.json?";

    public static final String GET_AQI_SHARE_URL = "http://api.airquality.example/pm25/Getsharepage.json?";

    public static final String GET_MONITORING_STATION_URL = "http://api.airquality.example/pm25/GetStationcondition.json?";

    public static final String GET_ALL_CITIES_AQI_URL = "http://api.airquality.example/pm25/GetAllcitycondition.json?";


}
