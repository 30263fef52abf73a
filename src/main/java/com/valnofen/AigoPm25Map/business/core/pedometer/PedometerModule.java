/*
 * Singleton that connects the app to a Bluetooth step-counting watch and manages run tracks and
 * step history. It registers itself as the BluetoothModule listener, sends sport, user-info and
 * history requests to that module, and passes each asynchronous reply to the listener stored by
 * the latest request of that kind. Step records are saved in DbStep and summed into day or week
 * buckets. During a run, GPS fixes are filtered and thinned into a PointCache, and stopRun turns
 * them into a Run that is saved in DbRun and queued with SyncModule. Listing and deleting runs use
 * the server when the user is logged in and only the local database otherwise, and init must run
 * before the instance methods that use the context, Bluetooth module, point cache or DAOs.
 */
package com.valnofen.AigoPm25Map.business.core.pedometer;

import android.content.Context;
import android.location.Location;

import com.valnofen.AigoPm25Map.business.core.bluetooth.BluetoothModule;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Point;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Run;
import com.valnofen.AigoPm25Map.business.dao.db.DbRun;
import com.valnofen.AigoPm25Map.business.dao.db.DbStep;
import com.valnofen.AigoPm25Map.business.net.obj.NetDeleteRunResult;
import com.valnofen.AigoPm25Map.business.sync.NetSyncGetRunResult;
import com.valnofen.AigoPm25Map.business.sync.NetSyncUserMeasureStep;
import com.valnofen.AigoPm25Map.business.sync.SyncModule;
import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.AigoPm25Map.business.util.TimeUtil;
import com.valnofen.usermodule.business.UserModule;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.velnozo.ble_sdk.History;
import com.velnozo.ble_sdk.Sport;
import com.velnozo.ble_sdk.UserInfo;
import com.velnozo.ln.Ln;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.aldatix.business.core.ScoreManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：计步器模块
 */
public class PedometerModule extends BluetoothModule.BluetoothListener {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static PedometerModule mModule;

    private DbStep mDbStep;

    /**
     * Each listener field holds the callback from the most recent request of its kind; a new
     * request replaces the old one, so only the latest caller receives the reply.
     */
    private OnGetSportListener mOnGetSportListener;
    private OnGetUserInfoListener mOnGetUserInfoListener;
    private OnGetHistoryStepListener mGetHistoryListener;

    //单位米
    public final static int MIN_POINT_DISTANCE = 50;
    /**
     * Threshold in degrees used by addPoint: if the heading changes by less than this between the
     * last two segments, the middle point is dropped.
     */
    public final static int MIN_ANGLE = 20;
    private DbRun dbRun;
    /**
     * Preference key under which saveUserInfo stores the UserInfo as JSON and from which
     * getUserInfo reads it back.
     */
    public static final String SP_DEVICE_INFO ="SP_DEVICE_INFO";

    /**
     * 单例模式
     *
     *
     * @return 单例
     */
    public static PedometerModule getInstance(){
        if(mModule == null){
            mModule = new PedometerModule();
        }
        return mModule;
    }

    /**
     *       * 初始化模块数据
     *
     * @param context
     * @return 当前手表正确连接情况
     */
    public boolean init(Context context){
        // The context stored here is later passed to SyncModule and the preference calls.
        mContext = context;

        mBluetoothModule = BluetoothModule.getInstance();
        // Registering this object routes the Bluetooth replies into the onReceive methods below.
        mBluetoothModule.setListener(this);

        // A new cache replaces any previous one, so calling init again discards a track in
        // progress.
        mPointCache = new PointCache();

        mDbStep = DbStep.getInstance(mContext);
        dbRun = DbRun.getInstance(context);

        // The caller receives whatever the Bluetooth module reports from isKt02.
        return mBluetoothModule.isKt02();
    }

    /**
     * 获取 计步模块连接状态
     *
     * @return 连接情况
     */
    public boolean isConnect(){
        return mBluetoothModule.isConnect();
    }

    /**
     * 连接计步模块
     */
    public void connect(){
        mBluetoothModule.connectAsync();
    }

    /**
     * 从手表获取运动数据
     *
     * @param listener 回调接口实现
     */
    public void getSport(OnGetSportListener listener){
        mOnGetSportListener = listener;
        // Only sends the request; the data comes back later through onReceiveSport.
        mBluetoothModule.getSport();
    }

    /**
     * 保存用户信息到本地
     *
     * @param userInfo
     */
    public static void saveUserInfo(Context context, UserInfo userInfo){
        // Serialised with Gson; getUserInfo parses the same JSON back into a UserInfo.
        SPreferences.putString(context, SP_DEVICE_INFO, new Gson().toJson(userInfo));
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static UserInfo getUserInfo(Context context){
        // The null default means a missing key gives null without any parsing.
        String info = SPreferences.getString(context, SP_DEVICE_INFO, null);
        if(info != null){
            return new Gson().fromJson(info, UserInfo.class);
        }
        return null;
    }

    public static void clearUserInfo(Context context){
        SPreferences.remove(context, SP_DEVICE_INFO);
    }

    /**
     * 设置用户目标到手表
     *
     *
     * @param pedometerTarget
     */
    public void setUserInfoToDevice(UserInfo pedometerTarget){
        // The flag is written before the target is sent, so it is set even if the send has no
        // effect.
        SPreferences.putBoolean(mContext, "SP_PEDOMETER_TARGET" , true);
        mBluetoothModule.setUserInfo(pedometerTarget);
    }

    /**
     * 从手表中获取个人信息
     *
     * @param listener
     */
    public void getUserInfoFromDevice(OnGetUserInfoListener listener){
        mOnGetUserInfoListener = listener;
        // The reply arrives later in onReceiveUserInfo.
        mBluetoothModule.getUserInfo();
    }


    /**
     * These Bluetooth lifecycle callbacks are left empty, so those events have no effect here.
     */
    @Override
    public void onOpen() {

    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onScan() {

    }

    @Override
    public void onNotSetDeviceType() {

    }

    @Override
    public void onBind(String mac) {

    }

    @Override
    public void onNeverBind() {

    }

    @Override
    public void onReceiveFailed(String id) {

    }

    @Override
    public void onUnSupportLBE() {

    }

    /**
     * 从手表中获取当日运动数据回调
     *
     * @param sport 运动数据
     */
    @Override
    public void onReceiveSport(Sport sport) {
        // The Sport is cached in mSport only when a listener is registered; if there is no
        // listener, the data is dropped.
        if(mOnGetSportListener != null){
            mSport = sport;
            mOnGetSportListener.onGet(sport);
        }
    }

    public interface OnGetSportListener{
        void onGet(Sport sport);
    }

    public interface OnGetHistoryStepListener{
        void onGet(History history);

        void onGetFinish();
    }

    /**
     * 从手表中获取用户个人信息回调
     *
     * @param userInfo
     */
    @Override
    public void onReceiveUserInfo(UserInfo userInfo) {
        super.onReceiveUserInfo(userInfo);
        // Sends the reply to the listener stored by the most recent getUserInfoFromDevice call.
        mOnGetUserInfoListener.onGet(userInfo);
    }

    /**
     * 获取手表中每次历史记录同步回调
     *
     * @param history 历史记录
     */
    @Override
    public void onReceiveHistory(History history) {
        super.onReceiveHistory(history);
        // Called once for each history record, so a listener receives the records one at a time.
        if(mGetHistoryListener != null){
            mGetHistoryListener.onGet(history);
        }
    }

    /**
     * 获取手表历史步数完成回调
     */
    @Override
    public void onReceiveHistoryFinish() {
        super.onReceiveHistoryFinish();
        if(mGetHistoryListener != null){
            // Tells the listener that no further records will follow in this sequence.
            mGetHistoryListener.onGetFinish();
        }
    }

    public interface OnGetUserInfoListener{
        void onGet(UserInfo info);
    }

    /**
     * 开始运动
     */
    public void startRun(){
        // Resets the run clock and empties the cached track; the cache is also created here if
        // init has not made one.
        mStartTime = System.currentTimeMillis();
        if(mPointCache == null){
            mPointCache = new PointCache();
        }
        mPointCache.clear();
    }

    public long getRunTime(){
        // Elapsed milliseconds since the last startRun.
        return System.currentTimeMillis() - mStartTime;
    }


    /**
     * 底层蓝牙服务
     */
    private BluetoothModule mBluetoothModule;
    /**
     * Android 上下文
     */
    private Context mContext;
    /**
     * 运动数据实体对象
     */
    private Sport mSport;
    /**
     * 点缓存
     */
    private PointCache mPointCache;

    /**
     * 开始时间
     */
    private long mStartTime;

    /**
     * 获取手表历史纪录
     *
     * @param listener 历史记录回调接口实现
     */
    public void getDeviceStepHistory(OnGetHistoryStepListener listener){
        // Records arrive through onReceiveHistory, and the end of the sequence is signalled
        // through onReceiveHistoryFinish.
        mGetHistoryListener = listener;
        mBluetoothModule.getHistory();
    }

    /**
     * 保存历史步数到数据库
     *
     * @param history 历史步数
     */
    public void saveHistoryStep(History history){
        // The record is converted and inserted, then SyncModule is told about it; unlike
        // saveHistorySteps, no upload is started here.
        HistoryInfo info = PedometerAdapter.getHistoryInfo(history);
        mDbStep.insertStep(info);

        SyncModule.onInsertHistory(mContext, info);
    }

    /**
     * 保存历史步数到数据库
     *
     * @param histories 历史步数列表
     */
    @Deprecated
    public void saveHistorySteps(List<History> histories){
        // Each record is converted and reported to SyncModule, all records are inserted in one
        // batch, and then a single upload is started.
        List<HistoryInfo> infos = new ArrayList<HistoryInfo>();
        for(History history : histories){
            HistoryInfo info = PedometerAdapter.getHistoryInfo(history);
            infos.add(info);

            SyncModule.onInsertHistory(mContext, info);
        }

        mDbStep.insertSteps(infos);

        SyncModule.upload(mContext);
    }

    /**
     * 从数据库中获取某段时间的步数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<HistoryInfo> getHistorySteps(long startTime,long endTime){
        List<HistoryInfo> info = mDbStep.queryStep(startTime,endTime);
        return info;
    }

    /**
     * 从数据库中按天获取某段时间的步数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<HistoryInfo> getHistoryStepsByDay(long startTime,long endTime){
        // TimeUtil returns a two-element start/end pair, and both values are then truncated to
        // whole seconds, e.g. 1700000000123 becomes 1700000000000.
        long[] startAndEndTime = TimeUtil.timeToDay(startTime, endTime);
        startTime = startAndEndTime[0] / 1000 * 1000; // 取整到秒
        endTime = startAndEndTime[1] / 1000 * 1000; // 取整到秒
        // One day in milliseconds, 86,400,000.
        long step = 24 * 60 * 60 * 1000;
        long begin = startTime;
        int id = 0;
        List<HistoryInfo> infosList = new ArrayList<HistoryInfo>();
        // The end is inclusive. If start and end fall on the same day start, one bucket is
        // produced; if the end is two days after the start, three buckets are produced.
        while(begin <= endTime){
            List<HistoryInfo> infos = getHistorySteps(begin, begin + step);
            int stepSum = 0;
            float calorieSum = 0.0f;
            long sportTime = 0;
            for(HistoryInfo info : infos){
                stepSum += info.getStep();
                calorieSum += info.getCalorie();

                // Sport time counts only records with a positive step count, and sums their end
                // minus start durations.
                if(info.getStep() > 0){
                    long time = info.getEndTime() - info.getStartTime();
                    sportTime += time;

                }
            }

            HistoryInfo dayStep = new HistoryInfo();
            // The id is the bucket's position in the list, starting at 0, not a database id.
            dayStep.setId(id);
            dayStep.setStep(stepSum);
            dayStep.setCalorie(calorieSum);
            dayStep.setStartTime(begin);
            dayStep.setEndTime(begin + step);
            dayStep.setSportTime(sportTime);
            infosList.add(dayStep);

            begin += step;
            id ++;
        }

        return infosList;
    }

    /**
     * 从数据库中按周获取某段时间的步数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public List<HistoryInfo> getHistoryStepsByWeeks(long startTime,long endTime){
        long[] startAndEndTime = TimeUtil.timeToWeek(startTime, endTime);
        // Unlike the daily version, the week bounds are used without truncating to seconds.
        startTime = startAndEndTime[0];
        endTime = startAndEndTime[1];
        // One week in milliseconds, 604,800,000, which still fits in an int.
        long step = 7 * 24 * 60 * 60 * 1000;
        long begin = startTime;
        int id = 0;
        List<HistoryInfo> infosList = new ArrayList<HistoryInfo>();
        // The end is exclusive. Bounds two weeks apart give two buckets, and equal bounds give an
        // empty list.
        while(begin < endTime){
            List<HistoryInfo> infos = getHistorySteps(begin, begin + step);
            int stepSum = 0;
            float calorieSum = 0.0f;
            long sportTime = 0;
            for(HistoryInfo info : infos){
                stepSum += info.getStep();
                calorieSum += info.getCalorie();

                if(info.getStep() > 0){
                    long time = info.getEndTime() - info.getStartTime();
                    sportTime += time;
                    Ln.d("StartTime:"+info.getStartTime() + ",endTime:"+info.getEndTime());
                }
            }

            HistoryInfo weekStep = new HistoryInfo();
            weekStep.setId(id);
            weekStep.setStep(stepSum);
            weekStep.setCalorie(calorieSum);
            weekStep.setStartTime(begin);
            weekStep.setEndTime(begin + step);
            weekStep.setSportTime(sportTime);
            infosList.add(weekStep);

            begin += step;
            id ++;
        }
        return infosList;
    }

    /**
     * 一个点是否满足条件
     *
     *
     *
     * @param pointNow
     * @return
     */
    public boolean isGoodPoint(Location pointNow){
        // Points are accepted without a check until more than three are cached. After that, a
        // point is compared with the last cached one, using the metres from distanceTo and the fix
        // times. For example, 300 m in 20 s is 15 m/s, which is over 10, so the point is rejected.
        if(mPointCache.getCount() > 3){
            Location laspoint = mPointCache.getPoints().get(mPointCache.getCount() - 1);
            float distance = pointNow.distanceTo(laspoint);
            float second = (pointNow.getTime() - laspoint.getTime()) / 1000.0f;
            float speed = (distance / second);

                Ln.d("distance:"+distance+", speed:"+speed+",second:"+second);
            // A repeated identical fix gives 0/0, so speed is NaN; NaN fails the > 10 test and the
            // point is accepted. A moved fix with the same time gives Infinity and is rejected.
            if(Float.isNaN(distance) || speed > 10){
                return false;
            }
        }

        return true;
    }

    /**
     * 添加新的点到缓存
     *
     *
     *
     * @param pointNow
     */
    public void addPoint(Location pointNow){
            // The speed limit applies once there are at least two cached points: anything faster
            // than 10 m/s from the last point is discarded before the thinning below.
            if(mPointCache.getCount() > 1){
                Location laspoint = mPointCache.getPoints().get(mPointCache.getCount() -  1);
                float distance = pointNow.distanceTo(laspoint);
                float speed = (distance / ((pointNow.getTime() - laspoint.getTime()) / 1000.0f));
                Ln.d("Speed is:"+speed);
                if(speed > 10){
                    return;
                }
            }
            // Thinning starts only after more than three points are cached, because the heading
            // test needs the last two cached points.
            if(mPointCache.getCount() > 3){
                Ln.d("AddLine:Count > 3 :"+mPointCache.getCount());
                Location laspoint = mPointCache.getPoints().get(mPointCache.getCount() - 1);
                Location lastlaspoint = mPointCache.getPoints().get(mPointCache.getCount() - 2);
                float distance = pointNow.distanceTo(laspoint);
                // Fixes under 1 m from the last point, or with a NaN distance, fall into this
                // empty branch and are not added.
                if(Float.isNaN(distance) || distance < 1){

                }else if(distance > MIN_POINT_DISTANCE){

                    Ln.d("AddLine:Distance > MIN_POINT_DISTANCE :"+distance);
                    mPointCache.addPoint(pointNow);
                    Ln.d("AddLine AddPoint 1");
                }else{

                    Ln.d("AddLine:Distance < MIN_POINT_DISTANCE :"+distance + ",pointLng:"+pointNow.getLongitude()+",lastPointLng:"+lastlaspoint.getLongitude()
                    + "pointLat:"+pointNow.getLatitude() + ",lastPointLat:"+lastlaspoint.getLatitude());
                    //近，行走角度怎样
                    Ln.d("Reduce:lng:"+ (pointNow.getLongitude() - laspoint.getLongitude()) + ",lat:" + (pointNow.getLatitude() - laspoint.getLatitude()));
                    // atan(dLng/dLat) × 57.3 converts the segment direction to degrees in the
                    // range -90 to 90. A zero latitude change with a nonzero longitude change
                    // gives ±90; both changes zero gives NaN, which is replaced by 90.
                    float angleLast = (float) (Math.atan((pointNow.getLongitude() - laspoint.getLongitude()) / (pointNow.getLatitude() - laspoint.getLatitude()))) * 57.3f;
                    if(Float.isNaN(angleLast)){
                        angleLast = 90;
                    }
                    Ln.d("AddLine:angleLast :"+angleLast);
                    float angleLastLast = (float) (Math.atan((laspoint.getLongitude() - lastlaspoint.getLongitude()) / (laspoint.getLatitude() - lastlaspoint.getLatitude()))) * 57.3f;
                    if(Float.isNaN(angleLastLast)){
                        angleLastLast = 90;
                    }
                    Ln.d("AddLine:angleLastLast :"+angleLastLast);
                    // Example: the new segment is at 10° and the previous one at 25°. The
                    // difference of 15 is below 20, so the last point is removed and the new one
                    // takes its place. This way a nearly straight stretch keeps only its end
                    // points.
                    if(Math.abs(angleLast - angleLastLast) < MIN_ANGLE){
                        mPointCache.removeLast();
                        Ln.d("AddLine:angleLast - angleLastLast < MIN_ANGLE:"+(angleLast - angleLastLast));
                    }else{
                        Ln.d("AddLine:angleLast - angleLastLast > MIN_ANGLE:"+(angleLast - angleLastLast));
                    }
                    mPointCache.addPoint(pointNow);
                    Ln.d("AddLine AddPoint 2");
                }
            }else{
                // With three or fewer cached points, the point is added without the distance or
                // heading tests; only the speed test above can reject it.
                Ln.d("AddLine:Count < 3 :"+mPointCache.getCount());
                mPointCache.addPoint(pointNow);
            }
    }

    /**
     * 获取所有的点
     *
     * @return AMap 位置点
     */
    public List<LatLng> getPointInLatLng(){
        // Builds a new LatLng list from the cache for the map, so changes to this list do not
        // affect the cache.
        List<LatLng> list = new ArrayList<LatLng>();
        List<Location> points = mPointCache.getPoints();
        for(Location point : points){
            LatLng la = new LatLng(point.getLatitude(), point.getLongitude());
            list.add(la);
        }
        return list;
    }


    /**
     * 停止跑步
     *
     *
     * @param calorie
     * @param distance
     * @param step
     *
     * @return
     */
    public Run stopRun(float calorie,float distance,int step){

        long endTime = System.currentTimeMillis();

        // Coordinates are narrowed from double to float in each Point, and the fix time is kept as
        // the point date.
        List<Point> points = new ArrayList<Point>();
        List<Location> locs = mPointCache.getPoints();
        for(Location loc : locs){
            Point point = new Point();
            point.setLatitude((float) loc.getLatitude());
            point.setLongitude((float) loc.getLongitude());
            point.setDate(loc.getTime());
            points.add(point);
        }

        // Duration is in milliseconds, cast to int.
        int duration = (int) (endTime - mStartTime);

        Run run = new Run();
        run.setCalorie(calorie);
        run.setDistance(distance);
        run.setDuration(duration);
        run.setStartTime(mStartTime);
        run.setStep(step);
        run.setWay(points);

        // The snapshot URL is computed before the insert, so the stored row includes it.
        String url = getScreenShortUrl(points);
        run.setScreenShortUrl(url);

        // The value returned by the insert becomes the run id used for sync below.
        int index = dbRun.insert(run);
        Ln.d("Int run result :"+index);

        // Clears the start time; the next run gets a new one from startRun.
        mStartTime = 0;

        run.setId(index);
        SyncModule.onInsertRun(mContext, run);
        SyncModule.upload(mContext);
        return run;
    }

    /**
     * 根据运动Id查询运动
     *
     * @param id 运动Id
     *
     * @return DbRun 运动点
     */
    public Run getRunById(int id){
        return dbRun.queryById(id);
    }

    /**
     * When logged out, every local run is returned with rowCount 0 and localCount set to the list
     * size. When logged in, the server is queried for a page of the user's runs.
     */
    public void getRunHistory(int offset,int count,long fromTime,long endTime,final onGetRunHistoryListener listener)
    {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        if(!UserModule.getInstance().isLogin()){
            List<Run> result = dbRun.queryAll();
            listener.onGet(result,0,(result == null)?0:result.size());
        }else{
            StringBuffer url = new StringBuffer("http://api.airmap-service.example/pm25/GetUserMeasureStepInfoList.json");
            url.append("?username=").append(UserModule.getInstance().getUser().getUsername());
            url.append("&token="+UserModule.getInstance().getTokenSync());
            url.append("&offset="+offset);
            url.append("&count="+count);
            // The millisecond times are sent as seconds.
            url.append("&fromDate=" + fromTime/1000);
            url.append("&toDate=" + endTime/1000);
            // The token value is replaced with *** before the URL text is passed on.
            Ln.d("getRunHistory:url:"+url.toString().replaceAll("token=[^&]*", "token=***"));
            asyncHttpClient.post(url.toString(),new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes)
                {
                    try {
                        String strResult = new String(bytes, "UTF-8");
                        Ln.d("downloadRun:strResult:" + strResult);
                        List<Run> result = new ArrayList<Run>();
                        int totalTotal = 0;
                        if (strResult != null) {
                            NetSyncGetRunResult download = new Gson().fromJson(strResult, NetSyncGetRunResult.class);
                            // Each server run is converted, and any local row with the same server
                            // id is deleted, so the local rows appended next do not repeat it.
                            if (download.getResult().isResult()) {
                                List<NetSyncUserMeasureStep> data = download.getData();
                                for (NetSyncUserMeasureStep step : data) {
                                    Run run = PedometerAdapter.getNetSyncUserMeasureStep(step);
                                    result.add(run);
                                    dbRun.deleteByServerId(run.getServerId());
                                }
                                totalTotal = download.getTotal();
                            }
                        }
                        // Server runs come first in the result, followed by all remaining local
                        // runs. rowCount is the server total, which stays 0 if the server reports
                        // failure.
                        List<Run> local = dbRun.queryAll();
                        result.addAll(local);
                        listener.onGet(result, totalTotal, (local == null) ? 0 : local.size());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        listener.onGetFail(e.getMessage());
                    }
                }

                @Override
                public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable)
                {
                    // A network or HTTP failure passes the throwable's message to the listener.
                    listener.onGetFail(throwable.getMessage());
                }
            });

        }

    }

    public interface onGetRunHistoryListener{
        void onGet(List<Run> result,int rowCount,int localCount);

        void onGetFail(String reason);
    }

    public void deleteRunHistory(final String serverId, final int id, final OnDeleteRunHistoryListener onDeleteRunHistoryListener)
    {
        // When logged out, the listener is told of the deletion first, then the rows matching the
        // server id and the local id are removed and SyncModule is notified.
        if(!UserModule.getInstance().isLogin()){
            onDeleteRunHistoryListener.onDelete();
            dbRun.deleteByServerId(serverId);
            dbRun.deleteById(id);
            SyncModule.onDeleteRun(mContext, id);
        }else{
            StringBuffer url = new StringBuffer("http://api.airmap-service.example/pm25/DeleteUserMeasureStepHistory.json");
            url.append("?username=").append(UserModule.getInstance().getUser().getUsername());
            url.append("&token="+UserModule.getInstance().getTokenSync());
            url.append("&userMeasureStepId="+serverId);
            Ln.d("deleteRunHistory:url:"+url.toString().replaceAll("token=[^&]*", "token=***"));

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.post(url.toString(),new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int i, org.apache.http.Header[] headers, byte[] bytes)
                {
                    try
                    {
                        String result = new String(bytes,"UTF-8");
                        Ln.d("deleteRunHistory result:"+result);
                        NetDeleteRunResult deleteResult = new Gson().fromJson(result,NetDeleteRunResult.class);
                        // On server success, the same local cleanup as in the logged-out path
                        // follows.
                        if(deleteResult.getResult().isResult())
                        {
                            onDeleteRunHistoryListener.onDelete();
                            dbRun.deleteByServerId(serverId);
                            dbRun.deleteById(id);
                            SyncModule.onDeleteRun(mContext, id);
                        }else
                        {
                            // A reason containing "不存在此id" ("this id does not exist") is treated
                            // as a deletion, and the local rows are removed as well; any other
                            // reason is passed to onFail.
                            if(deleteResult.getResult().getReason()!=null&&deleteResult.getResult().getReason().contains("不存在此id"))
                            {
                                dbRun.deleteById(id);
                                SyncModule.onDeleteRun(mContext, id);
                                onDeleteRunHistoryListener.onDelete();
                                dbRun.deleteByServerId(serverId);
                            }else {
                                onDeleteRunHistoryListener.onFail(deleteResult.getResult().getReason());
                            }
                        }
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                        onDeleteRunHistoryListener.onFail(Pm25Util.getExceptionMsg(e));
                    }
                }

                @Override
                public void onFailure(int i, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable)
                {
                    // A network or HTTP failure is reported through Pm25Util's message for the
                    // throwable.
                    onDeleteRunHistoryListener.onFail(Pm25Util.getExceptionMsg(throwable));
                }
            });
        }
    }

    public interface OnDeleteRunHistoryListener{
        void onDelete();

        void onFail(String reason);
    }

    /**
     * 生成轨迹截图
     *
     * @param list 位置
     *
     * @return 图片下载地址
     */
    public String getScreenShortUrl(List<Point> list) {
        // Returns null without building an image for a null or empty list. At most about 20 points
        // are sampled: for 45 points, step = 45 / 20 + 1 = 3, so indices 0, 3, …, 42 give 15
        // points. Lists of 20 or fewer are used whole.
        String url = null;
        if(list != null && !list.isEmpty()){
            int max = 20;
            int step = 1;
            List<LatLng> latLngList = new ArrayList<LatLng>();
            if(max < list.size()){
                step = list.size() / max + 1;
            }
            for(int i = 0; i < list.size(); i += step) {
                Point Point = list.get(i);
                LatLng latLng = new LatLng(Point.getLatitude(), Point.getLongitude());
                latLngList.add(latLng);
            }
           url = Pm25Util.makeMapImage(latLngList);
        }

        return url;
    }

    /**
     * Holds a Run set by one caller for another to read back; no other method here uses it.
     */
    private Run mClickRun;

    public Run getClickRun()
    {
        return mClickRun;
    }

    public void setClickRun(Run run)
    {
    mClickRun = run;
    }

    /**
     * 向服务器同步运动成就数据
     *
     * @return 服务端成功返回true
     */
    public boolean updateData(){
        // Returns false without contacting the scorer unless the user is logged in and present;
        // otherwise it returns ScoreManager's result for behaviour "8".
        if(UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null){
            return ScoreManager.getInstance().behaviour("8",
                    UserModule.getInstance().getUser().getUsername(),
                    UserModule.getInstance().getTokenSync()
            );
        }

        return false;
    }

}
