/*
 * Keeps air-quality data for one selected area and turns the server's report objects into the
 * objects the screens show. Callers pick the area with setCity; the fetch methods then start a
 * background task for that area and forward its result to the caller's listener. On a successful
 * report with a true result flag, the callbacks convert the data, and some also store it in shared
 * fields. getCityAQIList, getPollutionStation and getPollutionInfo read from those fields, so each
 * needs an earlier successful fetch to return anything. The rest are plain calculations: per-level
 * suggestion cards, the pollutants above or below limits, and a 30-day summary sentence.
 */
package com.valnofen.aigopm25map.business;

import android.content.Context;

import com.valnofen.aigopm25map.listener.OnGetAQIObjectListener;
import com.valnofen.aigopm25map.listener.OnGetAQIStationReportListener;
import com.valnofen.aigopm25map.listener.OnGetAllCityAQIReportListener;
import com.valnofen.aigopm25map.listener.OnGetCityAQIReportListener;
import com.valnofen.aigopm25map.listener.OnGetCityIAQIReportListener;
import com.valnofen.aigopm25map.listener.OnGetPollutionChartListListener;
import com.valnofen.aigopm25map.native_obj.AQIObject;
import com.valnofen.aigopm25map.native_obj.AllCityObject;
import com.valnofen.aigopm25map.native_obj.CityAQI;
import com.valnofen.aigopm25map.native_obj.MonitoringStation;
import com.valnofen.aigopm25map.native_obj.PollutionChart;
import com.valnofen.aigopm25map.native_obj.PollutionIndex;
import com.valnofen.aigopm25map.native_obj.Suggestion;
import com.valnofen.aigopm25map.net_obj.NetAQICityReportObject;
import com.valnofen.aigopm25map.net_obj.NetAQIStationReportObject;
import com.valnofen.aigopm25map.net_obj.NetGetAQIStationReport;
import com.valnofen.aigopm25map.net_obj.NetGetAllCityAQIReportObject;
import com.valnofen.aigopm25map.net_obj.NetGetCityAQIReport;
import com.valnofen.aigopm25map.net_obj.NetGetIAQIReport;
import com.valnofen.aigopm25map.net_obj.NetIAQICityReportObject;
import com.valnofen.aigopm25map.task.GetAQIStationTask;
import com.valnofen.aigopm25map.task.GetAllCityAQIReportTask;
import com.valnofen.aigopm25map.task.GetCityAQIReportTask;
import com.valnofen.aigopm25map.task.GetIAQIReportTask;
import com.valnofen.aigopm25map.utill.Constant;
import com.velnozo.ln.Ln;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AQIModule {
    /**
     * Created on the first getInstance call; every caller after that shares this one object and
     * its stored area id and lists.
     */
    private static AQIModule mAQIModule;
    //观测站
    private List<NetAQIStationReportObject> mNetAQIStationReportObjectList = new ArrayList<>();
    //近30天数据
    private List<PollutionChart> mPollutionChartList = new ArrayList<>();

    private AQIObject mAQIObject;
    private List<PollutionChart> pollutionChartList;
    private Suggestion[] suggestions;

    private List<CityAQI> cityAQIList;
    /**
     * Set only by a successful getAllCityAQIReport and read by getCityAQIList; it stays null until
     * then.
     */
    private NetGetAllCityAQIReportObject mNetGetAllCityAQIReportObject;

    /**
     * The area every request here uses except getIAQIReport, getCityAQIReport and getAQIStation,
     * which take their own id; it is 0 until setCity is called.
     */
    private int areaId;


    public static AQIModule getInstance(){
        if(mAQIModule == null){
            mAQIModule = new AQIModule();
        }
        return mAQIModule;
    }

    public void setCity(int areaId) {
        this.areaId = areaId;
    }

    public int getAreaId(){
        return areaId;
    }

    /**
     * Precondition: getAllCityAQIReport must have succeeded first, since this reads the stored
     * report and calls methods on it. The flag only picks the sort direction in
     * getCityAQIListFromNet; the description and name are copied from the report unchanged.
     */
    public AllCityObject getCityAQIList(int flag){


        AllCityObject allCityObject = new AllCityObject();
        allCityObject.setCityAQIList(getCityAQIListFromNet(flag,mNetGetAllCityAQIReportObject.getData()));
        allCityObject.setDesc(mNetGetAllCityAQIReportObject.getDescribe());
        allCityObject.setName(mNetGetAllCityAQIReportObject.getName());
        return allCityObject;
    }

    /**
     * Fetches the single-area report for the stored areaId and delivers three views of the same
     * data: the converted AQIObject, the pollutants at or over their limits, and the rest.
     */
    public void getIAQIObject(Context context,final OnGetAQIObjectListener onGetAQIObjectListener){
        getIAQIReport(areaId, new OnGetCityIAQIReportListener() {
            @Override
            public void onGetSuccess(NetGetIAQIReport getIAQICityReport) {
                AQIObject aqiObject = getAQIObjectFromNet(getIAQICityReport);
                // The over and under lists use complementary thresholds on the same data, so each
                // pollutant normally shows up in exactly one of them.
                List<PollutionIndex> overproofList = getOverproofList(getIAQICityReport.getData());
                List<PollutionIndex> proofList = getProofList(getIAQICityReport.getData());
                Ln.d("AQIModule_getIAQIObject : "+aqiObject.toString());
                Ln.d("AQIModule_overproofList : "+overproofList.toString());
                Ln.d("AQIModule_proofList : "+proofList.toString());
               onGetAQIObjectListener.onGetSuccess(aqiObject,overproofList,proofList);
            }

            @Override
            public void onFailed() {
                onGetAQIObjectListener.onFailed();
            }
        });
    }

    /**
     * Builds four cards in the fixed order of the type array: sport, mask, open window, air
     * cleaner. Each card takes its action text and its suggestion text from the same index. The
     * shared suggestions field is replaced on each call.
     */
    public  Suggestion[] getSuggestions(int aqi){
        suggestions = new Suggestion[4];
        String[] level1 = new String[]{"空气很好，出去跑跑尽情燃烧脂肪吧","空气好的不得了，快到大自然中呼吸新鲜空气吧","好空气+好心情，活力四射so easy！","空气超棒，闭上眼来个深呼吸给肺加点氧吧"};
        String[] level2 = new String[]{"尽量避免做剧烈的户外运动","隐忍凝重的空气一如人的心情，糟糕又对身体有害","中午阳光充足污染物浓度较低，可短时间开窗换气","绿萝有绿色净化器的美名，放在家里既美观又净化空气"};
        String[] level3 = new String[]{"停止户外运动，可降低污染物的吸入量","隐忍凝重的空气一如人的心情，糟糕又对身体有害","别把窗户关太严，留点小缝隙透气又能减少污染空气流入","吊兰又称绿色空气净化器，养一盆能够净化80%以上的有毒气体"};
        String[] level4 = new String[]{"空气很差，不要长时间暴露在室外","黑色的天空，空气中弥漫着让人窒息的有害物质","紧闭窗户不留一丝缝隙","虎尾兰天然清道夫，只需两盆就能把家里的空气完全净化了"};
        String[]level5 = new String[]{"留在室内吧，尽量不要让自己长时间留在室外","外面已经十面霾伏了，还是躲在室内吧","紧闭窗户，能将室内污染程度降低一半","吊兰又称绿色空气净化器，养一盆能够净化80%以上的有毒气体"};
        String[] positive = new String[]{"适宜","不需要佩戴","适宜","不需要开启"};
        String[] negative = new String[]{"不适宜","需要佩戴","不适宜","需要开启"};
       int[] type = new int[]{Constant.SUGGEST_TYPE_SPORT, Constant.SUGGEST_TYPE_MASK, Constant.SUGGEST_TYPE_OPEN_WINDOW, Constant.SUGGEST_TYPE_AIR_CLEANER};
        for (int i = 0; i < 4; i++) {
            Suggestion suggestion = new Suggestion();
            // The bands are below 100, 100–149, 150–199, 200–249 and 250 or more; for example aqi
            // 180 takes level3 texts with the negative actions. A negative aqi also falls into the
            // first band. The later range tests repeat lower bounds the earlier branches already
            // exclude, so every int lands in exactly one band.
            if (aqi < 100) {
                suggestion.setAction(positive[i]);
                suggestion.setSuggestion(level1[i]);
            } else if (aqi >= 100 && aqi < 150) {
                suggestion.setAction(negative[i]);
                suggestion.setSuggestion(level2[i]);
            } else if (aqi >= 150 && aqi < 200) {
                suggestion.setAction(negative[i]);
                suggestion.setSuggestion(level3[i]);
            } else if (aqi >= 200 && aqi < 250) {
                suggestion.setAction(negative[i]);
                suggestion.setSuggestion(level4[i]);
            } else if (aqi >= 250) {
                suggestion.setAction(negative[i]);
                suggestion.setSuggestion(level5[i]);
            }
            suggestion.setActionType(type[i]);
            suggestions[i] = suggestion;
        }
            Ln.d("AQIModule_getSuggestions" + Arrays.toString(suggestions));
        return suggestions;
    }

    /**
     * The returned value is mPollutionChartList as it stands when this method returns, which is
     * whatever an earlier success stored. The fresh data reaches the caller only through the
     * listener.
     */
    public List<PollutionChart> getPollutionChartList(final OnGetPollutionChartListListener onGetPollutionChartListListener){
        getCityAQIReport(areaId, new OnGetCityAQIReportListener() {
            @Override
            public void onGetSuccess(NetGetCityAQIReport netGetCityAQIReport) {
                Ln.d("AQIModule_getPollutionChartList : "+getPollutionChartListFromNet(netGetCityAQIReport).toString());
                // Each getPollutionChartListFromNet call builds a new list, so the stored list and
                // the one passed to the listener are equal but separate objects.
                mPollutionChartList = getPollutionChartListFromNet(netGetCityAQIReport);
                onGetPollutionChartListListener.onGetSuccess(getPollutionChartListFromNet(netGetCityAQIReport));
            }

            @Override
            public void onFailed() {
                onGetPollutionChartListListener.onFailed();
            }
        });
        return mPollutionChartList;
    }

    /**
     * Works only on the station list that getPollutionStationList stored, and returns an empty
     * list before that. A type matching no case still adds a station, with only its name set.
     */
    public List<MonitoringStation> getPollutionStation(int type){

        List<MonitoringStation> monitoringStationList = new ArrayList<>();
        for(NetAQIStationReportObject station : mNetAQIStationReportObjectList){

            MonitoringStation ms = new MonitoringStation();
            ms.setStation(station.getStation_name());
            // 1 AQI, 2 PM2.5, 3 PM10, 4 NO2, 5 CO, 6 SO2, 7 O3
            switch (type){
                case Constant.POLLUTANT_AQI:
                    ms.setValue(String.valueOf(station.getAqi()));
                    break;
                case Constant.POLLUTANT_PM25:
                    ms.setValue(String.valueOf(station.getPm25()));
                    break;
                case Constant.POLLUTANT_PM10:
                    ms.setValue(String.valueOf(station.getPm10()));
                    break;
                case Constant.POLLUTANT_NO2:
                    ms.setValue(String.valueOf(station.getNo2()));
                    break;
                case Constant.POLLUTANT_CO:
                    ms.setValue(String.valueOf(station.getCo()));
                    break;
                case Constant.POLLUTANT_SO2:
                    ms.setValue(String.valueOf(station.getSo2()));
                    break;
                case Constant.POLLUTANT_O3:
                    ms.setValue(String.valueOf(station.getO3()));
                    break;
            }

            monitoringStationList.add(ms);
        }
        Ln.d("AQIModule_getPollutionStation : "+monitoringStationList.toString());
    return monitoringStationList;
    }



    /**
     * Maps a value onto six labels with bands of width 50 starting at 0, with 250 and above as the
     * top band; for example 120 gives the third label. Negative values give an empty string.
     */
    private String getPollutionLevel(int value){
        return value>=0&&value<50
                ? "优" : value>=50&&value<100
                ? "良" : value>=100&&value<150
                ? "轻度污染" : value>=150&&value<200
                ? "中度污染" : value>=200&&value<250
                ? "重度污染" : value>=250
                ? "严重污染" : "";
    }

//执行网络请求
    public void getIAQIReport(int areaId, final OnGetCityIAQIReportListener onGetCityIAQIReportListener){
        // The task's result is accepted only when its result flag is true; otherwise the
        // listener's onFailed runs. super.onSuccess runs first in every case.
        new GetIAQIReportTask(areaId){
            @Override
            protected void onSuccess(NetGetIAQIReport netGetIAQIReport) throws Exception {
                super.onSuccess(netGetIAQIReport);
                if(netGetIAQIReport.getResult().isResult()){
                    Ln.d("AQIModule_getIAQIReport : "+netGetIAQIReport.getData().toString());
                    onGetCityIAQIReportListener.onGetSuccess(netGetIAQIReport);
                } else {
                    onGetCityIAQIReportListener.onFailed();
                }
            }
        }.execute();
    }

    public void getCityAQIReport(int areaId, final OnGetCityAQIReportListener onGetCityAQIReportListener){
        // Same pattern as getIAQIReport, but for the per-day city history used by the pollution
        // chart.
        new GetCityAQIReportTask(areaId){
            @Override
            protected void onSuccess(NetGetCityAQIReport netGetCityAQIReport) throws Exception {
                super.onSuccess(netGetCityAQIReport);
                if(netGetCityAQIReport.getResult().isResult()){
                    Ln.d("AQIModule_getCityAQIReport : "+netGetCityAQIReport.getData().toString());
                    onGetCityAQIReportListener.onGetSuccess(netGetCityAQIReport);
                } else {
                    onGetCityAQIReportListener.onFailed();
                }
            }
        }.execute();
    }

    /**
     * Uses the areaId passed in, not the stored one; getPollutionStationList supplies the stored
     * one.
     */
    public void getAQIStation(final int areaId, final OnGetAQIStationReportListener onGetAQIStationReportListener){
        new GetAQIStationTask(areaId){
            @Override
            protected void onSuccess(NetGetAQIStationReport netGetAQIStationReport) throws Exception {
                super.onSuccess(netGetAQIStationReport);
                if(netGetAQIStationReport.getResult().isResult()){
                    Ln.d("AQIModule_getAQIStation : "+netGetAQIStationReport.getData().toString());
                    onGetAQIStationReportListener.onGetSuccess(netGetAQIStationReport);
                } else {
                    onGetAQIStationReportListener.onFailed();
                }
            }
        }.execute();
    }

    public void getAllCityAQIReport(final OnGetAllCityAQIReportListener onGetAllCityAQIReportListener){
        // Requests all cities using the stored areaId. On success it keeps the whole report for
        // getCityAQIList but hands the listener only the description.
        new GetAllCityAQIReportTask(areaId){
            @Override
            protected void onSuccess(NetGetAllCityAQIReportObject netGetAllCityAQIReportObject) throws Exception {
                super.onSuccess(netGetAllCityAQIReportObject);
                if(netGetAllCityAQIReportObject.getResult().isResult()){
                    Ln.d("AQIModule_getAllCityAQIReport : "+netGetAllCityAQIReportObject.toString());
                    // Must be stored before the listener runs, so a listener that calls
                    // getCityAQIList right away finds the new report.
                    mNetGetAllCityAQIReportObject = netGetAllCityAQIReportObject;
                    onGetAllCityAQIReportListener.onGetSuccess(mNetGetAllCityAQIReportObject.getDescribe());
                } else {
                    onGetAllCityAQIReportListener.onFailed();
                }
            }
        }.execute();
    }



    /**
     * Counts the stored chart days per band. The bands have open lower ends: (100,150], (150,200],
     * (200,300] and above 300. Days at 100 or below are not counted, and an empty or never-fetched
     * list gives all zeros.
     */
    public String getPollutionInfo(){
        int[] aqi = new int[4];
        for (PollutionChart pollutionChart : mPollutionChartList) {
            Ln.d("AQIModule_getPollutionInfo : aqi : "+pollutionChart.getValue());
            if (pollutionChart.getValue() > 100 && pollutionChart.getValue() <= 150){
                aqi[0] = aqi[0]+1;
            }
            if (pollutionChart.getValue() > 150 && pollutionChart.getValue() <= 200){
                aqi[1] = aqi[1]+1;
            }
            if (pollutionChart.getValue() > 200 && pollutionChart.getValue() <= 300){
                aqi[2] = aqi[2]+1;
            }
            if (pollutionChart.getValue() > 300){
                aqi[3] = aqi[3]+1;
            }
        }
        return getString(aqi);
    }

    /**
     * Joins each non-zero count with its label, separated by the Chinese comma, after a fixed
     * prefix. For example, counts {2,0,1,0} give the prefix, then 2 with the first label, a comma,
     * and 1 with the third label. The closing full stop is added on the last index, so all zeros
     * give only the prefix and the full stop.
     */
    private String getString(int[] aqiArray) {
        String[] strings = {"天轻度污染", "天中度污染", "天重度污染", "天严重污染"};
        StringBuffer tip = new StringBuffer();
        boolean isFirst = true;
        tip.append("历史:近30天有");
        for (int i = 0; i < aqiArray.length; i++) {
            if (aqiArray[i] != 0) {
                if (isFirst) {
                    tip.append(aqiArray[i] + strings[i]);
                    isFirst = false;
                } else {
                    tip.append("，" + aqiArray[i] + strings[i]);
                }
            }
            if (i == (aqiArray.length - 1)) {
                tip.append("。");
            }
        }
        return tip.toString();
    }

    //net to native
    private AQIObject getAQIObjectFromNet(NetGetIAQIReport getIAQIReport) {
        AQIObject aqiObject = new AQIObject();
        NetIAQICityReportObject iaqi = getIAQIReport.getData();
        aqiObject.setUpdateTime(iaqi.getDate());
        aqiObject.setAQIValue(iaqi.getAqi());
        aqiObject.setPollutant(iaqi.getPrimary_pollution());
        aqiObject.setPollutionValue(iaqi.getPrimary_pollution_value());
        aqiObject.setSubpm25(iaqi.getSubpm25());
        aqiObject.setSubpm10(iaqi.getSubpm10());
        aqiObject.setSubco(iaqi.getSubco());
        aqiObject.setSubno2(iaqi.getSubno2());
        aqiObject.setSubso2(iaqi.getSubso2());
        aqiObject.setSubo3(iaqi.getSubo3());
        aqiObject.setId(iaqi.getId());
        aqiObject.setCares(iaqi.getAir_description());
        // Only the exact lowercase "co" gets mg/m³; anything else, including "CO", gets ug/m³. The
        // primary pollutant must be non-null, because equals is called on it.
        if(iaqi.getPrimary_pollution().equals("co")){
            aqiObject.setUnite("mg/m³");
        } else {
            aqiObject.setUnite("ug/m³");
        }

        return aqiObject;
    }

    private List<PollutionChart> getPollutionChartListFromNet(NetGetCityAQIReport getCityAQIReport){
        List<NetAQICityReportObject> aqiList = getCityAQIReport.getData();
        List<PollutionChart> pollutionChartList = new ArrayList<>();
        // Formats in the device's default time zone and locale, so a date close to midnight UTC
        // can show as a different day on different devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        for (NetAQICityReportObject netAQICityReportObject : aqiList) {
            PollutionChart pc = new PollutionChart();
            // date is in seconds
            pc.setDate(simpleDateFormat.format(netAQICityReportObject.getDate()*1000L));
            pc.setValue(netAQICityReportObject.getAqi());
            pollutionChartList.add(pc);
        }

        return pollutionChartList;
    }

    /**
     * Fetches the stations for the stored area and replaces the station list before notifying the
     * listener. That order lets the listener call getPollutionStation at once and see the new
     * stations.
     */
    public void getPollutionStationList(final OnGetAQIStationReportListener onGetAQIStationReportListener) {
        getAQIStation(areaId, new OnGetAQIStationReportListener() {
            @Override
            public void onGetSuccess(NetGetAQIStationReport netGetAQIStationReport) {
                mNetAQIStationReportObjectList = netGetAQIStationReport.getData();
                onGetAQIStationReportListener.onGetSuccess(netGetAQIStationReport);
                // Builds the AQI-valued station list so it gets logged; the returned list is not
                // kept.
                getPollutionStation(Constant.POLLUTANT_AQI);
            }

            @Override
            public void onFailed() {
                onGetAQIStationReportListener.onFailed();
            }
        });
    }

    //过标的
    private List<PollutionIndex> getOverproofList(NetIAQICityReportObject netIAQICityReportObject){

        List<PollutionIndex> overproofList = new ArrayList<>();
        // CO is the only pollutant with an mg/m³ unit and a threshold of 11; the others use ug/m³.
        if(netIAQICityReportObject.getCo()>=11){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("CO");
            pi.setValue(String.valueOf(netIAQICityReportObject.getCo()));
            pi.setUnite("mg/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubco()));
            overproofList.add(pi);
        }
        if(netIAQICityReportObject.getO3()>=201){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("O3");
            pi.setValue(String.valueOf(netIAQICityReportObject.getO3()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubo3()));
            overproofList.add(pi);
        }

        if(netIAQICityReportObject.getNo2()>=201){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("NO2");
            pi.setValue(String.valueOf(netIAQICityReportObject.getNo2()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubno2()));
            overproofList.add(pi);
        }

        if(netIAQICityReportObject.getPm10()>=151){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("PM10");
            pi.setValue(String.valueOf(netIAQICityReportObject.getPm10()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubpm10()));
            overproofList.add(pi);
        }

        if(netIAQICityReportObject.getPm25()>=76){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("PM2.5");
            pi.setValue(String.valueOf(netIAQICityReportObject.getPm25()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubpm25()));
            overproofList.add(pi);
        }

        if(netIAQICityReportObject.getSo2()>=151){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("SO2");
            pi.setValue(String.valueOf(netIAQICityReportObject.getSo2()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubso2()));
            overproofList.add(pi);
        }
        Ln.d("AQIModule_getOverproofList : "+overproofList.toString());
        return overproofList;
    }
    //达标的
    private List<PollutionIndex> getProofList(NetIAQICityReportObject netIAQICityReportObject){

        List<PollutionIndex> proofList = new ArrayList<>();
        if(netIAQICityReportObject.getCo()<11){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("CO");
            pi.setValue(String.valueOf(netIAQICityReportObject.getCo()));
            pi.setUnite("mg/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubco()));
            proofList.add(pi);
        }
        if(netIAQICityReportObject.getO3()<201){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("O3");
            pi.setValue(String.valueOf(netIAQICityReportObject.getO3()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubo3()));
            proofList.add(pi);
        }

        if(netIAQICityReportObject.getNo2()<201){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("NO2");
            pi.setValue(String.valueOf(netIAQICityReportObject.getNo2()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubno2()));
            proofList.add(pi);
        }

        if(netIAQICityReportObject.getPm10()<151){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("PM10");
            pi.setValue(String.valueOf(netIAQICityReportObject.getPm10()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubpm10()));
            proofList.add(pi);
        }

        if(netIAQICityReportObject.getPm25()<76){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("PM2.5");
            pi.setValue(String.valueOf(netIAQICityReportObject.getPm25()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubpm25()));
            proofList.add(pi);
        }

        if(netIAQICityReportObject.getSo2()<151){
            PollutionIndex pi = new PollutionIndex();
            pi.setPollutant("SO2");
            pi.setValue(String.valueOf(netIAQICityReportObject.getSo2()));
            pi.setUnite("ug/m³");
            pi.setIaqi(String.valueOf(netIAQICityReportObject.getSubso2()));
            proofList.add(pi);
        }
        Ln.d("AQIModule_getproofList : "+proofList.toString());
        return proofList;
    }

    /**
     * Copies name, AQI and area id for each city, then sorts. Collections.sort is stable, so
     * cities with equal AQI keep the server's order in either direction.
     */
    private List<CityAQI> getCityAQIListFromNet(final int flag,List<NetAQICityReportObject> netAQICityReportObjectList){

        List<CityAQI> cityAQIList = new ArrayList<>();
        for (NetAQICityReportObject netCityAqi : netAQICityReportObjectList) {
            CityAQI cityAQI = new CityAQI();
            cityAQI.setCity(netCityAqi.getName());
            cityAQI.setAQI(netCityAqi.getAqi());
            cityAQI.setArea_id(netCityAqi.getArea_id());
            cityAQIList.add(cityAQI);
        }

        // flag 1 sorts ascending, anything else descending
        if(flag == Constant.POSITIVE_FLAG){
            // Ascending: AQIs 80, 40, 120 become 40, 80, 120.
            Collections.sort(cityAQIList,new Comparator<CityAQI>() {
                @Override
                public int compare(CityAQI t0, CityAQI t1) {
                    Integer i = t0.getAQI();
                    Integer b = t1.getAQI();
                    return i.compareTo(b);
                }
            });
        }else {
            Collections.sort(cityAQIList,new Comparator<CityAQI>() {
                @Override
                public int compare(CityAQI t0, CityAQI t1) {
                    Integer i = t0.getAQI();
                    Integer b = t1.getAQI();
                    // Negating Integer.compareTo is safe because it returns only -1, 0 or 1. AQIs
                    // 80, 40, 120 become 120, 80, 40.
                    return -i.compareTo(b);
                }
            });
        }
        Ln.d("AQIModule_getCityAQIListFromNet : "+cityAQIList.toString());
        return cityAQIList;
    }

}
