/*
 * Holds a snapshot of current weather for one NetArea: publish time, temperature and felt
 * temperature, humidity, hourly precipitation, a wallpaper address, wind, a PM2.5 value and a
 * quality state. Its toString prints every field.
 */
package com.valnofen.AigoPm25Map.business.net.obj;

public class NetWeather {

    private long presentPubTime;    	//  当前数据的发布时间
    private float presentTemp;        // 当前气温
    private float presentFeelTemp;    // 当前体感气温
    private float presentHumidity;    // 当前相对湿度
    private float presentHydro;        // 当前小时降水量
    private String wallpaperUrl;        // 壁纸
    private NetWind wind;        // 风向风力等级
    /**
     * Stored as a float here, while NetMarker keeps its PM2.5 reading as an int, so moving a value
     * from this class to a marker needs an explicit cast.
     */
    private float pm25;        // pm2.5
    private NetArea area;        // 对应区域
    /**
     * A plain int with no range check, so values outside 0 to 2 are accepted and stored as given.
     */
    private int state;        // 状态 0,好 1,中  2,差

    public long getPresentPubTime() {
        return presentPubTime;
    }

    public void setPresentPubTime(long presentPubTime) {
        this.presentPubTime = presentPubTime;
    }

    public float getPresentTemp() {
        return presentTemp;
    }

    public void setPresentTemp(float presentTemp) {
        this.presentTemp = presentTemp;
    }

    public float getPresentFeelTemp() {
        return presentFeelTemp;
    }

    public void setPresentFeelTemp(float presentFeelTemp) {
        this.presentFeelTemp = presentFeelTemp;
    }

    public float getPresentHumidity() {
        return presentHumidity;
    }

    public void setPresentHumidity(float presentHumidity) {
        this.presentHumidity = presentHumidity;
    }

    public float getPresentHydro() {
        return presentHydro;
    }

    public void setPresentHydro(float presentHydro) {
        this.presentHydro = presentHydro;
    }

    public String getWallpaperUrl() {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl) {
        this.wallpaperUrl = wallpaperUrl;
    }

    public NetWind getWind() {
        return wind;
    }

    public void setWind(NetWind wind) {
        this.wind = wind;
    }

    public float getPm25() {
        return pm25;
    }

    public void setPm25(float pm25) {
        this.pm25 = pm25;
    }

    public NetArea getArea() {
        return area;
    }

    public void setArea(NetArea area) {
        this.area = area;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Prints the fields in declaration order. wallpaperUrl is wrapped in single quotes, so a null
     * url prints as 'null', while wind and area appear through their own toString or as null.
     */
    @Override
    public String toString() {
        return "NetWeather{" +
                "presentPubTime=" + presentPubTime +
                ", presentTemp=" + presentTemp +
                ", presentFeelTemp=" + presentFeelTemp +
                ", presentHumidity=" + presentHumidity +
                ", presentHydro=" + presentHydro +
                ", wallpaperUrl='" + wallpaperUrl + '\'' +
                ", wind=" + wind +
                ", pm25=" + pm25 +
                ", area=" + area +
                ", state=" + state +
                '}';
    }
}
