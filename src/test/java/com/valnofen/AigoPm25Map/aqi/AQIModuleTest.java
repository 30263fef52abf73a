/*
 * Exercises AQIModule through the AqiTestCase helpers, each of which sets the city, makes one call
 * and waits for its listener. The tests cover the IAQI object and its split of pollutants into
 * over-limit and within-limit lists, the thirty-day city report and chart, and station values by
 * pollutant. They also cover the city ranking in both orders, the share page, and the failure of
 * every call for an unknown area. Several checks read state the module singleton kept from the
 * call just before: getPollutionInfo after a chart, getPollutionStation after a station report,
 * getCityAQIList after allCities.
 */
package com.valnofen.AigoPm25Map.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valnofen.aigopm25map.listener.OnGetCityAQIReportListener;
import com.valnofen.aigopm25map.native_obj.AQIObject;
import com.valnofen.aigopm25map.native_obj.CityAQI;
import com.valnofen.aigopm25map.native_obj.MonitoringStation;
import com.valnofen.aigopm25map.native_obj.PollutionChart;
import com.valnofen.aigopm25map.native_obj.PollutionIndex;
import com.valnofen.aigopm25map.net_obj.NetAQICityReportObject;
import com.valnofen.aigopm25map.net_obj.NetGetAQIStationReport;
import com.valnofen.aigopm25map.net_obj.NetGetCityAQIReport;
import com.valnofen.aigopm25map.net_obj.NetShareObj;
import com.valnofen.aigopm25map.task.GetAQIShareTask;
import com.valnofen.aigopm25map.utill.Constant;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

public class AQIModuleTest extends AqiTestCase {

    /**
     * Maps to pollutant names so the order of a list can be compared with Arrays.asList.
     */
    private static List<String> pollutants(List<PollutionIndex> list) {
        List<String> names = new ArrayList<String>();
        for (PollutionIndex pi : list) {
            names.add(pi.getPollutant());
        }
        return names;
    }

    /**
     * Builds "city aqi" strings, such as "北京 85", so a single comparison checks names, values and
     * order together.
     */
    private static List<String> cities(List<CityAQI> list) {
        List<String> names = new ArrayList<String>();
        for (CityAQI c : list) {
            names.add(c.getCity() + " " + c.getAQI());
        }
        return names;
    }

    /**
     * Unlike the AqiTestCase helpers, it passes the area id straight to getCityAQIReport and does
     * not call setCity; it returns the report or "failed".
     */
    private static Object cityReport(int areaId) throws Exception {
        final Object[] out = new Object[1];
        MODULE.getCityAQIReport(areaId, new OnGetCityAQIReportListener() {
            @Override
            public void onGetSuccess(NetGetCityAQIReport report) {
                out[0] = report;
            }

            @Override
            public void onFailed() {
                out[0] = "failed";
            }
        });
        return await(out);
    }

    private static NetShareObj share(int areaId, String types) throws Exception {
        final Object[] out = new Object[1];
        // Only onSuccess is overridden, so if the task never succeeds out stays empty and await
        // ends in fail.
        new GetAQIShareTask(areaId, types) {
            @Override
            protected void onSuccess(NetShareObj netShareObj) throws Exception {
                out[0] = netShareObj;
            }
        }.execute();
        return (NetShareObj) await(out);
    }

    @Test
    public void iaqiGivesTheCityAqiAndSplitsThePollutantsAtTheirLimits() throws Exception {
        Object[] got = (Object[]) iaqi(CHENGDU);
        AQIObject aqi = (AQIObject) got[0];
        // In the Chengdu data PM2.5 is the primary pollutant: its sub-index of 158 equals the AQI,
        // while the PM10 sub-index is 105.
        assertEquals(158, aqi.getAQIValue());
        assertEquals("pm2.5", aqi.getPollutant());
        assertEquals("120", aqi.getPollutionValue());
        assertEquals("ug/m³", aqi.getUnite());
        assertEquals(158, aqi.getSubpm25());
        assertEquals(105, aqi.getSubpm10());
        assertEquals("进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响", aqi.getCares()[0]);
        assertTrue(aqi.getUpdateTime() > 0);

        List<PollutionIndex> over = (List<PollutionIndex>) got[1];
        // The over-limit list holds PM10 then PM2.5; the PM2.5 entry at index 1 carries the value
        // "120" and IAQI "158", matching the AQI object above.
        assertEquals(Arrays.asList("PM10", "PM2.5"), pollutants(over));
        assertEquals("120", over.get(1).getValue());
        assertEquals("158", over.get(1).getIaqi());
        List<PollutionIndex> within = (List<PollutionIndex>) got[2];
        assertEquals(Arrays.asList("CO", "O3", "NO2", "SO2"), pollutants(within));
        assertEquals("1.3", within.get(0).getValue());
        assertEquals("mg/m³", within.get(0).getUnite());
    }

    @Test
    public void cityReportHoldsThirtyDaysEndingToday() throws Exception {
        List<NetAQICityReportObject> days = ((NetGetCityAQIReport) cityReport(BEIJING)).getData();
        assertEquals(30, days.size());
        // Today's midnight in Asia/Shanghai, in epoch seconds, must be the newest entry's date.
        // The leftover milliseconds disappear in the division by 1000. The first entry lies 29
        // days of 86400 seconds earlier, so the 30 entries cover today and the 29 days before it.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        assertEquals(today.getTimeInMillis() / 1000, days.get(29).getDate());
        assertEquals(days.get(29).getDate() - 29 * 86400, days.get(0).getDate());
        assertEquals(85, days.get(29).getAqi());
    }

    @Test
    public void pollutionChartCountsThePollutedDays() throws Exception {
        List<PollutionChart> chart = (List<PollutionChart>) chart(BEIJING);
        assertEquals(30, chart.size());
        assertEquals(45, chart.get(0).getValue());
        // The summary counts the days of each pollution band within the thirty days.
        assertEquals("历史:近30天有3天轻度污染，2天中度污染，1天重度污染。", MODULE.getPollutionInfo());
        chart(BEIJING);
        // what it returns is the list the answer before left
        assertEquals(30, returnedChart.size());
    }

    @Test
    public void stationReportGivesEachStationsValueOfThePollutantAskedFor() throws Exception {
        NetGetAQIStationReport report = (NetGetAQIStationReport) stations(BEIJING);
        assertEquals("东四", report.getData().get(0).getStation_name());
        assertEquals(94, report.getData().get(0).getAqi());

        // getPollutionStation reads from the last station report, here Beijing's, and picks each
        // station's value for the pollutant constant. The third station gives PM2.5 "40", the
        // first gives CO "1.0", and the third gives AQI "58".
        List<MonitoringStation> pm25 = MODULE.getPollutionStation(Constant.POLLUTANT_PM25);
        assertEquals(3, pm25.size());
        assertEquals("奥体中心", pm25.get(2).getStation());
        assertEquals("40", pm25.get(2).getValue());
        assertEquals("1.0", MODULE.getPollutionStation(Constant.POLLUTANT_CO).get(0).getValue());
        assertEquals("58", MODULE.getPollutionStation(Constant.POLLUTANT_AQI).get(2).getValue());
    }

    @Test
    public void allCitiesAreRankedBothWays() throws Exception {
        // The rank counts from the best: in the ascending list Beijing, at 85, comes after 25 and
        // 45, so it is third of seven.
        assertEquals("北京的空气质量在7个城市中排第3位", allCities(BEIJING));
        assertEquals(Arrays.asList("厦门 25", "上海 45", "北京 85", "广州 105", "哈尔滨 113", "成都 158", "西安 230"),
                cities(MODULE.getCityAQIList(Constant.POSITIVE_FLAG).getCityAQIList()));
        // INVERTED_FLAG gives the same seven cities highest first, and each entry keeps its area
        // id, so Chengdu at 158 is second and carries CHENGDU.
        List<CityAQI> worstFirst = MODULE.getCityAQIList(Constant.INVERTED_FLAG).getCityAQIList();
        assertEquals(Arrays.asList("西安 230", "成都 158", "哈尔滨 113", "广州 105", "北京 85", "上海 45",
                "厦门 25"), cities(worstFirst));
        assertEquals(CHENGDU, worstFirst.get(1).getArea_id());
    }

    @Test
    public void sharePageShowsTheCitysAqi() throws Exception {
        NetShareObj shared = share(BEIJING, GetAQIShareTask.TYPE_CURRENT_CITY);
        assertTrue(shared.getResult().isResult());
        InputStream in = new URL(shared.getUrl()).openStream();
        // A Scanner with \A as its delimiter reads the whole stream as one token, which is the
        // page text.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(page, page.contains("北京 AQI 85"));
    }

    @Test
    public void unknownAreaFailsEveryCall() throws Exception {
        assertEquals("failed", iaqi(UNKNOWN));
        assertEquals("failed", cityReport(UNKNOWN));
        assertEquals("failed", chart(UNKNOWN));
        assertEquals("failed", stations(UNKNOWN));
        assertEquals("failed", allCities(UNKNOWN));
        // The share task reports failure through the result flag of a returned object rather than
        // through a missing answer.
        assertFalse(share(UNKNOWN, GetAQIShareTask.TYPE_CITYLIST).getResult().isResult());
    }

    @Test
    public void cityWithoutStationsOrHistoryGivesEmptyLists() throws Exception {
        // A city with no stations and no history still answers with success: the station and chart
        // lists are empty, and the summary holds no counts.
        stations(GUANGZHOU);
        assertEquals(0, MODULE.getPollutionStation(Constant.POLLUTANT_AQI).size());
        assertEquals(0, ((List<?>) chart(GUANGZHOU)).size());
        assertEquals("历史:近30天有。", MODULE.getPollutionInfo());
    }
}
