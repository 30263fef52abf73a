/*
 * Converts pedometer records between local objects and network sync objects in both directions,
 * using static methods that hold no state. Each conversion into a sync object divides times and
 * durations by 1000, and each conversion out of one multiplies them back by 1000. A run's route
 * travels as a JSON string of points. Step and calorie history go out as two separate objects, and
 * the two are merged back into one HistoryInfo on the way in.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer;

import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Point;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Run;
import com.valnofen.AigoPm25Map.business.sync.NetSyncCalorie;
import com.valnofen.AigoPm25Map.business.sync.NetSyncStep;
import com.valnofen.AigoPm25Map.business.sync.NetSyncUserMeasureStep;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnozo.ble_sdk.History;

import java.util.List;

public class PedometerAdapter {
    /**
     * Builds the upload form of a run. The username is read from UserModule's current user rather
     * than from the run itself.
     */
    public static NetSyncUserMeasureStep getNetSyncUserMeasureStep(Run run) {
        NetSyncUserMeasureStep netSyncStep = new NetSyncUserMeasureStep();
        netSyncStep.setDistance(run.getDistance());
        // Duration and start time are divided by 1000 here, e.g. a duration of 90000 is sent as
        // 90, and the reverse method turns it back into 90000.
        netSyncStep.setDuration(run.getDuration() / 1000);
        netSyncStep.setMapData(new Gson().toJson(run.getWay()));
        netSyncStep.setPubTime(run.getStartTime() / 1000L);
        netSyncStep.setScreenShotUrl(run.getScreenShortUrl());
        netSyncStep.setCalorie(run.getCalorie());
        netSyncStep.setStep(run.getStep());

        netSyncStep.setUsername(UserModule.getInstance().getUser().getUsername());

        return netSyncStep;
    }

    /**
     * Rebuilds a Run from its sync form. It also copies the server id, which the outgoing method
     * never sends.
     */
    public static Run getNetSyncUserMeasureStep(NetSyncUserMeasureStep netSyncStep) {
        Run run = new Run();
        run.setServerId(netSyncStep.getId());
        run.setDistance(netSyncStep.getDistance());
        run.setDuration(netSyncStep.getDuration() * 1000);
        // The TypeToken keeps the List<Point> element type at runtime, so Gson yields Point
        // objects rather than generic maps. Null map data gives a null list.
        List<Point> pointList = new Gson().fromJson(netSyncStep.getMapData(), new TypeToken<List<Point>>() {
        }.getType());
        run.setWay(pointList);
        run.setStartTime(netSyncStep.getPubTime() * 1000L);
        run.setScreenShortUrl(netSyncStep.getScreenShotUrl());
        run.setStep(netSyncStep.getStep());
        run.setCalorie(netSyncStep.getCalorie());

        return run;
    }

    /**
     * Carries only the step count and the start and end times. Calorie goes out separately through
     * getNetSyncCalorie.
     */
    public static NetSyncStep getNetSyncStep(HistoryInfo data) {
        NetSyncStep netSyncStep = new NetSyncStep();
        netSyncStep.setStep(data.getStep());
        netSyncStep.setStartTime(data.getStartTime() / 1000L);
        netSyncStep.setEndTime(data.getEndTime() / 1000L);
        return netSyncStep;
    }

    /**
     * Copies device history into a HistoryInfo without changing units and without setting sport
     * time.
     */
    public static HistoryInfo getHistoryInfo(History history) {
        HistoryInfo info = new HistoryInfo();
        info.setEndTime(history.getEndTime());
        info.setStartTime(history.getStartTime());
        info.setStep(history.getStep());
        info.setCalorie(history.getCalorie());
        return info;
    }

    public static NetSyncCalorie getNetSyncCalorie(HistoryInfo data) {
        NetSyncCalorie calorie = new NetSyncCalorie();
        calorie.setCalorie(data.getCalorie());
        calorie.setStartTime(data.getStartTime() / 1000L);
        calorie.setEndTime(data.getEndTime() / 1000L);
        return calorie;
    }

    /**
     * Takes the step count from the step object but both times from the calorie object, so the two
     * objects must describe the same interval.
     */
    public static HistoryInfo getHistoryInfo(NetSyncStep netSyncStep, NetSyncCalorie netSyncCalorie) {
        HistoryInfo info = new HistoryInfo();
        info.setStep(netSyncStep.getStep());
        info.setCalorie(netSyncCalorie.getCalorie());
        info.setStartTime(netSyncCalorie.getStartTime() * 1000L);
        info.setEndTime(netSyncCalorie.getEndTime() * 1000L);
        // Sport time is the interval length scaled back by 1000, e.g. start 100 and end 160 give
        // (160 - 100) * 1000 = 60000.
        info.setSportTime((netSyncCalorie.getEndTime() - netSyncCalorie.getStartTime()) * 1000L);
        return info;
    }

}
