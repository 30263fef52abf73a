/*
 * Model of current weather for one area, together with its future hourly and daily forecasts and
 * its living indexes. It only stores values through getters and setters; nothing in it computes,
 * validates or links one field to another.
 */
package com.valnofen.AigoPm25Map.business.core.weather.obj;

import java.util.List;

public class Weather {

    /**
     * Numeric fields left unset read as 0, so a real zero cannot be told apart from a missing
     * value; this class fixes no time unit for this long.
     */
    private long publishDate;   //发布时间

    private String areaId ;     //地区

    /**
     * pm25 and pm25Level are set separately, and nothing keeps the level in step with the number.
     */
    private float pm25;         //pm2.5值

    private String pm25Level;           //Pm2.5等级

    private float temp;         //气温

    private float feelTemp;     //体感温度

    /**
     * minTemp and maxTemp are stored as given, with no check that min does not exceed max.
     */
    private float minTemp;      //最低气温

    private float maxTemp;      //最高气温

    private float humidity;     //湿度

    /**
     * Humidity and precipitation carry no unit here; the class stores whatever scale the producer
     * uses.
     */
    private float hydro;        //降水

    private String wallpaperUrl;//壁纸地址

    /**
     * Numeric weather code, with weatherName as its text form; the two are independent fields.
     */
    private int weatherStatue;  //天气状态

    private String weatherName;

    /**
     * May be null when never set, so callers must check before reading its parts.
     */
    private Wind wind;          //风

    /**
     * The list setters keep the caller's list object itself and the getters hand back that same
     * object, so a change made through either side shows in both.
     */
    private List<WeatherFutureHour> weatherFutureHours;   //未来每小时天气

    private List<WeatherFutureDay> weatherFutureDays;    //未来天气

    private List<LivingIndex> livingIndexes;    //生活指数

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public float getPm25() {
        return pm25;
    }

    public void setPm25(float pm25) {
        this.pm25 = pm25;
    }

    public String getPm25Level() {
        return pm25Level;
    }

    public void setPm25Level(String pm25Level) {
        this.pm25Level = pm25Level;
    }

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public float getFeelTemp() {
        return feelTemp;
    }

    public void setFeelTemp(float feelTemp) {
        this.feelTemp = feelTemp;
    }

    public float getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public float getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public float getHumidity() {
        return humidity;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public float getHydro() {
        return hydro;
    }

    public void setHydro(float hydro) {
        this.hydro = hydro;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public int getWeatherStatue() {
        return weatherStatue;
    }

    public void setWeatherStatue(int weatherStatue) {
        this.weatherStatue = weatherStatue;
    }

    public String getWeatherName() {
        return weatherName;
    }

    public void setWeatherName(String weatherName) {
        this.weatherName = weatherName;
    }

    public Wind getWind() {
        return wind;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }

    public List<WeatherFutureHour> getWeatherFutureHours() {
        return weatherFutureHours;
    }

    public void setWeatherFutureHours(List<WeatherFutureHour> weatherFutureHours) {
        this.weatherFutureHours = weatherFutureHours;
    }

    public List<WeatherFutureDay> getWeatherFutureDays() {
        return weatherFutureDays;
    }

    public void setWeatherFutureDays(List<WeatherFutureDay> weatherFutureDays) {
        this.weatherFutureDays = weatherFutureDays;
    }

    public List<LivingIndex> getLivingIndexes() {
        return livingIndexes;
    }

    public void setLivingIndexes(List<LivingIndex> livingIndexes) {
        this.livingIndexes = livingIndexes;
    }
}
