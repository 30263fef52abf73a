/*
 * Converts parsed server responses (Net* objects) into the app's weather, area, point,
 * living-index and warning objects, using static methods with no shared state. getGetAllWeather
 * bundles four separate responses into one AllWeather. getWeather then turns that bundle, together
 * with a DbLivingIndexObj list, into a single Weather, calling the forecast, wind and living-index
 * converters for its parts. Server timestamps are multiplied by 1000 on the way through. Names for
 * weather states, wind levels and PM2.5 values come from StringLoader lookups. Null input is
 * mostly answered with null output.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import com.valnofen.AigoPm25Map.business.core.weather.obj.AllWeather;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Point;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureDay;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WeatherFutureHour;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Wind;
import com.valnofen.AigoPm25Map.business.dao.compare.LivingIndexComparator;
import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherDaily;
import com.valnofen.AigoPm25Map.business.net.obj.GetForecastWeatherHourly;
import com.valnofen.AigoPm25Map.business.net.obj.GetLivingIndex;
import com.valnofen.AigoPm25Map.business.net.obj.GetWeather;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetForecastWeatherDaily;
import com.valnofen.AigoPm25Map.business.net.obj.NetForecastWeatherHourly;
import com.valnofen.AigoPm25Map.business.net.obj.NetLivingIndexInfo;
import com.valnofen.AigoPm25Map.business.net.obj.NetPoi;
import com.valnofen.AigoPm25Map.business.net.obj.NetWarnMsg;
import com.valnofen.AigoPm25Map.business.net.obj.NetWeather;
import com.valnofen.AigoPm25Map.business.net.obj.NetWind;
import com.valnofen.AigoPm25Map.business.util.StringLoader;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class WeatherAdapter {

    /**
     * Copies speed, content, direction and level as given, and derives the display name from the
     * level. The name starts as a fixed placeholder and is replaced only when the level parses as
     * an integer, e.g. "3" looks up getWindName(3). An empty level skips the lookup. A level like
     * "3-4", or a null level, throws inside the try and keeps the placeholder. The exception is
     * logged with the wind serialized so far, before its name is set.
     */
    public static Wind getWind(NetWind netWind) {
        if (netWind == null)
            return null;
        Wind wind = new Wind();
        wind.setSpeed(netWind.getSpeed());
        wind.setContent(netWind.getContent());
        wind.setDirection(netWind.getDirection());
        String windName = "未知";
        try {
            if (!netWind.getLevel().isEmpty())
                windName = StringLoader.getInstance().getWindName(Integer.parseInt(netWind.getLevel()));
        } catch (Exception e) {
            Ln.e(e, "WindError:" + new Gson().toJson(wind));
        }
        wind.setName(windName);
        // The raw level text is kept even when it could not be parsed.
        wind.setLevel(netWind.getLevel());
        return wind;
    }

    /**
     * Returns null when either argument is null; an empty DbLivingIndexObj list is accepted and
     * just yields no living indexes. allWeather.getWeather() and its area are dereferenced without
     * checks, so they must be present.
     */
    public static com.valnofen.AigoPm25Map.business.core.weather.obj.Weather getWeather(AllWeather allWeather, List<DbLivingIndexObj> dbLivingIndexObjs) {
        if (allWeather == null || dbLivingIndexObjs == null)
            return null;
        com.valnofen.AigoPm25Map.business.core.weather.obj.Weather weather;

        weather = new Weather();
        NetWeather netWeatherInfo = allWeather.getWeather();
        NetArea netArea = netWeatherInfo.getArea();

        weather.setAreaId(netArea.getId());
        weather.setHumidity(netWeatherInfo.getPresentHumidity());
        weather.setFeelTemp(netWeatherInfo.getPresentFeelTemp());
        weather.setHydro(netWeatherInfo.getPresentHydro());
        weather.setPm25(netWeatherInfo.getPm25());
        // The PM2.5 value is cast to int before the level-name lookup, so any fraction is dropped.
        weather.setPm25Level(StringLoader.getInstance().getPmName((int) netWeatherInfo.getPm25()));
        // Scaling by 1000 turns a seconds timestamp into milliseconds; the long literal keeps the
        // product out of int range trouble, e.g. 1400000000 * 1000L = 1400000000000.
        weather.setPublishDate(netWeatherInfo.getPresentPubTime() * 1000L);
        weather.setTemp(netWeatherInfo.getPresentTemp());
        weather.setWind(getWind(netWeatherInfo.getWind()));
        weather.setWallpaperUrl(netWeatherInfo.getWallpaperUrl());
        weather.setWeatherStatue(netWeatherInfo.getState());
        weather.setWeatherName(StringLoader.getInstance().getWeatherName(netWeatherInfo.getState()));


        // A missing hourly wrapper gives a null list rather than an empty one; the daily list
        // below works the same way.
        NetForecastWeatherHourly[] netForecastWeatherHourInfos = allWeather.getHourlyList() != null ? allWeather.getHourlyList().getWeatherHourly() : null;
        weather.setWeatherFutureHours(getWeatherFutureHours(netForecastWeatherHourInfos));


        NetForecastWeatherDaily[] netForecastWeatherDailyInfos = allWeather.getWeatherList() != null ? allWeather.getWeatherList().getWeatherDaily() : null;
        List<WeatherFutureDay> futureDays = getWeatherFutureDays(netForecastWeatherDailyInfos);
        weather.setWeatherFutureDays(futureDays);

        // Today's max and min come from the first daily entry; with no daily entries they keep
        // Weather's defaults.
        if (futureDays != null && !futureDays.isEmpty()) {
            weather.setMaxTemp(futureDays.get(0).getMaxTemp());
            weather.setMinTemp(futureDays.get(0).getMinTemp());
        }

        weather.setLivingIndexes(getLivingIndexesFocus(allWeather.getLivingIndexList(), dbLivingIndexObjs));
        return weather;
    }

    /**
     * Field-by-field copy; addTime is not set here and is filled in by getLivingIndexesFocus.
     */
    public static LivingIndex getLivingIndex(NetLivingIndexInfo netLivingIndexInfo) {
        if (netLivingIndexInfo == null)
            return null;
        LivingIndex livingIndex = new LivingIndex();
        livingIndex.setId(netLivingIndexInfo.getId());
        livingIndex.setName(netLivingIndexInfo.getName());
        livingIndex.setValue(netLivingIndexInfo.getValue());
        livingIndex.setContent(netLivingIndexInfo.getContent());
        livingIndex.setIconUrl(netLivingIndexInfo.getIconUrl());
        livingIndex.setDescUrl(netLivingIndexInfo.getDescUrl());

        return livingIndex;
    }

    /**
     * Keeps each server living index whose id equals the id of some DbLivingIndexObj, copies that
     * entry's addTime, then sorts with LivingIndexComparator. Server ids A, B, C against stored
     * ids C, A keep A and C. For every server entry the whole stored list is scanned. An id stored
     * twice adds the same LivingIndex object twice, and both copies show the later entry's
     * addTime. Either argument null gives null; an empty stored list gives an empty list.
     */
    public static List<LivingIndex> getLivingIndexesFocus(NetLivingIndexInfo[] netLivingIndexInfos, List<DbLivingIndexObj> dbLivingIndexObjs) {
        if (netLivingIndexInfos == null || dbLivingIndexObjs == null)
            return null;
        List<LivingIndex> indexes = new ArrayList<LivingIndex>();
        for (NetLivingIndexInfo netLivingIndexInfo : netLivingIndexInfos) {
            LivingIndex index = getLivingIndex(netLivingIndexInfo);
            for (DbLivingIndexObj dbLivingIndexObj : dbLivingIndexObjs) {
                if (dbLivingIndexObj.getId().equals(netLivingIndexInfo.getId())) {
                    index.setAddTime(dbLivingIndexObj.getAddTime());
                    indexes.add(index);

                }
            }

        }
        Collections.sort(indexes, new LivingIndexComparator());
        return indexes;
    }

    /**
     * Maps each daily entry in order, so the list has the array's length; null entries become null
     * elements, and an empty array gives an empty list.
     */
    public static List<WeatherFutureDay> getWeatherFutureDays(NetForecastWeatherDaily[] netForecastWeatherDailyInfos) {
        if (netForecastWeatherDailyInfos == null)
            return null;

        List<WeatherFutureDay> futureDays = new ArrayList<WeatherFutureDay>();
        for (NetForecastWeatherDaily netForecastWeatherDailyInfo : netForecastWeatherDailyInfos) {
            futureDays.add(getWeatherFutureDay(netForecastWeatherDailyInfo));
        }
        return futureDays;
    }


    /**
     * Same mapping for hourly entries, with the same null and empty behaviour.
     */
    public static List<WeatherFutureHour> getWeatherFutureHours(NetForecastWeatherHourly[] netForecastWeatherHourInfos) {
        if (netForecastWeatherHourInfos == null)
            return null;

        List<WeatherFutureHour> futureHours = new ArrayList<WeatherFutureHour>();
        for (NetForecastWeatherHourly netForecastWeatherHourInfo : netForecastWeatherHourInfos) {
            futureHours.add(getWeatherFutureHour(netForecastWeatherHourInfo));
        }
        return futureHours;
    }

    public static WeatherFutureDay getWeatherFutureDay(NetForecastWeatherDaily netForecastWeatherDailyInfo) {
        if (netForecastWeatherDailyInfo == null)
            return null;

        WeatherFutureDay futureDay = new WeatherFutureDay();
        futureDay.setDate(netForecastWeatherDailyInfo.getDate() * 1000L);
        futureDay.setDayStatus(netForecastWeatherDailyInfo.getDayState());
        futureDay.setNightStatus(netForecastWeatherDailyInfo.getNightState());
        // Day and night names are looked up separately, each from its own state code.
        futureDay.setDayWeatherName(StringLoader.getInstance().getWeatherName(netForecastWeatherDailyInfo.getDayState()));
        futureDay.setNightWeatherName(StringLoader.getInstance().getWeatherName(netForecastWeatherDailyInfo.getNightState()));
        futureDay.setDayWind(getWind(netForecastWeatherDailyInfo.getDayWind()));
        futureDay.setNightWind(getWind(netForecastWeatherDailyInfo.getNightWind()));
        futureDay.setMaxTemp(netForecastWeatherDailyInfo.getMaxTemp());
        futureDay.setMinTemp(netForecastWeatherDailyInfo.getMinTemp());
        return futureDay;
    }

    public static WeatherFutureHour getWeatherFutureHour(NetForecastWeatherHourly netForecastWeatherHourInfo) {
        if (netForecastWeatherHourInfo == null)
            return null;

        WeatherFutureHour futureHour = new WeatherFutureHour();
        futureHour.setAtmospheric(netForecastWeatherHourInfo.getAtmospheric());
        futureHour.setHumidity(netForecastWeatherHourInfo.getHumidity());
        futureHour.setPrecipitation(netForecastWeatherHourInfo.getPrecipitation());
        futureHour.setTemp(netForecastWeatherHourInfo.getTemp());
        futureHour.setWeatherName(StringLoader.getInstance().getWeatherName(netForecastWeatherHourInfo.getState()));
        futureHour.setTime(netForecastWeatherHourInfo.getDate() * 1000L);
        futureHour.setWind(getWind(netForecastWeatherHourInfo.getWind()));
        return futureHour;
    }


    /**
     * Builds an Area and derives two spellings from the pinyin field, which is parsed as a JSON
     * array of syllables. For ["bei","jing"] the first pass collects each element's first
     * character, giving "bj". The second pass concatenates the elements, giving "beijing". A null
     * pinyin, text that is not a JSON array, or an empty array leaves both as empty strings. A
     * JSONException is logged, not thrown.
     */
    public static Area getArea(NetArea netArea) {
        if (netArea == null)
            return null;
        Area area = new Area();
        area.setId(netArea.getId());
        area.setLevel(netArea.getLevel());
        area.setName(netArea.getName());
        area.setParentId(netArea.getParentId());
        area.setRootId(netArea.getRootId());
        area.setPoi(getPoi(netArea.getPoi()));
        String pinyin = netArea.getPinyin();
        String shortPinyin = "";
        String absPinyin = "";
        try {
            if (pinyin != null) {
                StringBuffer buffer = new StringBuffer();
                JSONArray array = new JSONArray(pinyin);
                int size = array.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        buffer.append(array.get(i).toString().charAt(0));
                    }
                    shortPinyin = buffer.toString();
                }
            }

            if (pinyin != null) {
                StringBuffer buffer = new StringBuffer();
                JSONArray array = new JSONArray(pinyin);
                int size = array.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        buffer.append(array.get(i).toString());
                    }
                    absPinyin = buffer.toString();
                }
            }
        } catch (JSONException e) {
            Ln.e(e);
        }


        // The initials go to setPinyin and the concatenated spelling to setPinyinShort.
        area.setPinyin(shortPinyin);
        area.setPinyinShort(absPinyin);
        return area;

    }

    /**
     * Copies back the fields NetArea shares with Area; no poi is set on the result. The id is
     * turned into text with + "", e.g. 101 becomes "101".
     */
    public static NetArea getNetArea(Area area) {
        if (area == null)
            return null;
        NetArea netArea = new NetArea();
        netArea.setId(area.getId() + "");
        netArea.setLevel(area.getLevel());
        netArea.setName(area.getName());
        netArea.setParentId(area.getParentId());
        netArea.setRootId(area.getRootId());
        netArea.setPinyin(area.getPinyin());
        return netArea;
    }


    /**
     * Converts each entry in order; a null entry becomes a null element because getArea returns
     * null for it. The array itself must not be null.
     */
    public static List<Area> getAreas(NetArea[] netAreaArray) {

        System.currentTimeMillis();
        List<Area> areas = new ArrayList<Area>();
        for (NetArea netArea : netAreaArray) {
            areas.add(getArea(netArea));
        }
        return areas;
    }


    /**
     * Returns null when there is no poi, so the area's poi is then left null.
     */
    public static Point getPoi(NetPoi netPoi) {
        if (netPoi == null)
            return null;
        Point point = new Point();
        point.setDesc(netPoi.getDescription());
        point.setLatitude(netPoi.getLatitude());
        point.setLongitude(netPoi.getLongitude());
        return point;
    }

    /**
     * Each argument is optional, and a null response leaves its part of the AllWeather unset.
     * getWeather later turns a missing daily or hourly part into a null forecast list, and a
     * missing living-index part into null living indexes.
     */
    public static AllWeather getGetAllWeather(GetWeather getWeather, GetForecastWeatherDaily getForecastWeatherDaily, GetForecastWeatherHourly getForecastWeatherHourly, GetLivingIndex getLivingIndex) {
        AllWeather allWeather = new AllWeather();
        if (getLivingIndex != null)
            allWeather.setLivingIndexList(getLivingIndex.getData());
        if (getWeather != null)
            allWeather.setWeather(getWeather.getWeather());
        if (getForecastWeatherDaily != null)
            allWeather.setWeatherList(getForecastWeatherDaily.getWeatherList());
        if (getForecastWeatherHourly != null)
            allWeather.setHourlyList(getForecastWeatherHourly.getHourlyList());
        return allWeather;
    }


    /**
     * Null and empty input both give null rather than an empty list, so callers must null-check.
     * Null entries are dropped, so the result can be shorter than the input, e.g. three entries
     * with one null give two.
     */
    public static List<WarnMsg> getWarnMsgs(NetWarnMsg[] netWarnMsgs) {
        List<WarnMsg> warnMsgs;
        if (netWarnMsgs == null || netWarnMsgs.length == 0)
            warnMsgs = null;
        else {
            warnMsgs = new ArrayList<WarnMsg>();
            for (NetWarnMsg netWarnMsg : netWarnMsgs) {
                WarnMsg warnMsg = getWarnMsg(netWarnMsg);
                if (warnMsg != null)
                    warnMsgs.add(warnMsg);
            }
        }
        return warnMsgs;
    }

    public static WarnMsg getWarnMsg(NetWarnMsg netWarnMsg) {

        if (netWarnMsg == null)
            return null;
        WarnMsg warnMsg = new WarnMsg();
        warnMsg.setAreaId(netWarnMsg.getAreaId());
        warnMsg.setCategory(netWarnMsg.getCategory());
        warnMsg.setContent(netWarnMsg.getContent());
        warnMsg.setLevel(netWarnMsg.getLevel());
        warnMsg.setPubTime(netWarnMsg.getPubTime() * 1000L);
        // The id joins the server's warning id and area id with an underscore, e.g. 42 and
        // "101010100" give "42_101010100". One warning issued for several areas therefore gets a
        // distinct id per area.
        warnMsg.setWarningId(netWarnMsg.getWarningId() + "_" + netWarnMsg.getAreaId());
        warnMsg.setTitle(netWarnMsg.getTitle());
        // Every converted warning starts out as not yet warned.
        warnMsg.setWarned(false);
        return warnMsg;
    }


}
