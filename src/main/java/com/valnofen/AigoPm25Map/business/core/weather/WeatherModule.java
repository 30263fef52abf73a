/*
 * Keeps track of the device's located area and the user's followed areas, and loads weather for
 * each area from local storage or the network. It also manages living-index choices, warning
 * messages and comment notifications. Weather loads run on one single-thread executor: a network
 * task fetches the data, then a second task on the same executor writes the raw JSON to the local
 * store and an adapted Weather into the in-memory cache, which getWeather reads. The located area
 * id and its living-index list live in preferences, while followed areas, the area table, warnings
 * and notifications live in database helpers. init must supply a context before any preference or
 * database use, and the area table must be imported before an area id resolves to an Area.
 */
package com.valnofen.AigoPm25Map.business.core.weather;

import android.content.Context;
import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.comment.task.FeedbackTask;
import com.valnofen.AigoPm25Map.business.core.comment.task.NetResult;
import com.valnofen.AigoPm25Map.business.core.weather.obj.AllWeather;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Area;
import com.valnofen.AigoPm25Map.business.core.weather.obj.DbLivingIndexObj;
import com.valnofen.AigoPm25Map.business.core.weather.obj.FocusArea;
import com.valnofen.AigoPm25Map.business.core.weather.obj.LivingIndex;
import com.valnofen.AigoPm25Map.business.core.weather.obj.SubPgAddAreaListItem;
import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;
import com.valnofen.AigoPm25Map.business.core.weather.obj.Weather;
import com.valnofen.AigoPm25Map.business.core.weather.task.GetAllWeatherTask;
import com.valnofen.AigoPm25Map.business.core.weather.task.GetLivingIndexTask;
import com.valnofen.AigoPm25Map.business.core.weather.task.GetWarnMsgsTask;
import com.valnofen.AigoPm25Map.business.dao.cache.WeatherCacheDao;
import com.valnofen.AigoPm25Map.business.dao.compare.AreaComparator;
import com.valnofen.AigoPm25Map.business.dao.compare.LivingIndexComparator;
import com.valnofen.AigoPm25Map.business.dao.db.DbAreaList;
import com.valnofen.AigoPm25Map.business.dao.db.DbFocusArea;
import com.valnofen.AigoPm25Map.business.dao.db.DbWarnMsg;
import com.valnofen.AigoPm25Map.business.dao.local.WeatherLocalDao;
import com.valnofen.AigoPm25Map.business.dao.sp.SpIPushComment;
import com.valnofen.AigoPm25Map.business.location.LocationManager;
import com.valnofen.AigoPm25Map.business.net.helper.OnPostListener;
import com.valnofen.AigoPm25Map.business.net.lnh.CommentNotifyHelper;
import com.valnofen.AigoPm25Map.business.net.lnh.DbCommentNotify;
import com.valnofen.AigoPm25Map.business.net.lnh.LocCommentNotify;
import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.valnofen.AigoPm25Map.business.net.obj.GetLivingIndex;
import com.valnofen.AigoPm25Map.business.net.obj.GetWarnMsg;
import com.valnofen.AigoPm25Map.business.net.obj.NetArea;
import com.valnofen.AigoPm25Map.business.net.obj.NetLivingIndexInfo;
import com.valnofen.AigoPm25Map.business.util.Constant;
import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.valnofen.usermodule.business.UserModule;
import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.me.ipush.client.Ipush;
import com.aldatix.business.core.ScoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeatherModule {

    private final static String TAG = WeatherModule.class.getSimpleName();

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static WeatherModule mWeatherModule;

    /**
     * Set by init and null until then, which is what isInit reports. Every preference and database
     * helper below is built from it.
     */
    private Context mContext;

    /**
     * Persistent store of raw weather JSON per area id, read by loadWeatherFromLocal and by the
     * check in loadWeatherWhileInit.
     */
    private WeatherLocalDao mWeatherLocal = new WeatherLocalDao();
    /**
     * In-memory store of adapted Weather objects keyed by area id. getWeather reads only this, so
     * an area's entry comes from a finished load task.
     */
    private WeatherCacheDao mWeatherCache = new WeatherCacheDao();
    /**
     * One worker thread for weather fetches, their follow-up storage tasks and warning fetches.
     * Queued work runs one job at a time in submission order, so storage steps for different areas
     * never overlap.
     */
    private ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Callback for uploadSuggestion; onFailure carries a text message.
     */
    public interface OnGetListener<T> {
        void onSuccess(T data);

        void onFailure(String message);
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public boolean isInit() {
        return this.mContext != null;
    }

    private WeatherModule() {

    }

    /**
     * The first call creates the instance and later calls return the same object.
     */
    public static WeatherModule getInstance() {

        if (mWeatherModule == null) {
            mWeatherModule = new WeatherModule();
        }

        return mWeatherModule;
    }

    /**
     * Sends the log text and mail address through a FeedbackTask. Success reports the server's
     * boolean result; a missing result or a thrown exception reports failure. The listener may be
     * null, in which case the outcome is dropped.
     */
    public void uploadSuggestion(String log, String mail, final OnGetListener<Boolean> listener) {
        FeedbackTask task = new FeedbackTask(log, mail) {
            @Override
            protected void onSuccess(NetResult netResult) throws Exception {
                // Both the NetResult and its inner result must be present, otherwise the listener
                // gets the failure message "error".
                if (listener != null && netResult != null && netResult.getResult() != null) {
                    listener.onSuccess(netResult.getResult().isResult());
                } else if (listener != null) {
                    listener.onFailure("error");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                if (listener != null) {
                    listener.onFailure(e.toString());
                }
            }
        };
        task.execute();
    }

    /**
     * Outcomes of startLocation, one per location callback. onNewLocation fires when the area code
     * changed or none was stored, and onNotNewLocation when it is unchanged. onLocationFail fires
     * when the fix failed but an id is already stored, and onLocationFailUseDefault when it failed
     * with nothing stored, after the fallback id has been saved.
     */
    public interface LocationChangedListener {
        void onNewLocation(Area currentArea);

        void onLocationFail();

        void onLocationFailUseDefault(String areaId);

        void onNotNewLocation(Area currentArea);
    }

    /**
     * Runs one location request and reconciles its area code with the stored location id. The
     * located area is resolved through the area table, so the table is imported first if needed.
     * If that import fails, the listener gets onLocationFail and no location request is made.
     */
    public void startLocation(final LocationChangedListener locationListener) {
        final LocationManager locationManager = new LocationManager(mContext, new LocationManager.OnLocationListener() {
            @Override
            public void location(AMapLocation aMapLocation) {
                // Read before any update so the comparison below sees the previous value.
                String areaIdOld = getLocationAreaId();
                // The adcode from the location result is used directly as the area id. Example:
                // stored "A" and new "B" leads to updateLocationArea("B") then onNewLocation with
                // B's Area. Stored "A" and new "A" writes nothing and calls onNotNewLocation.
                String areaIdNew = aMapLocation.getAdCode();

                if (areaIdNew != null && !areaIdNew.isEmpty()) {
                    if (areaIdOld != null) {
                        //定位到了，数据库也有
                        if (!areaIdOld.equals(areaIdNew)) {
                            //更新了
                            updateLocationArea(areaIdNew);
                            // getLocationArea returns null when the code is not in the area table,
                            // so the listener can receive null.
                            locationListener.onNewLocation(getLocationArea());
                        } else {
                            //没更新
                            locationListener.onNotNewLocation(getLocationArea());
                        }
                    } else {
                        //定位到了，数据库没有
                        updateLocationArea(areaIdNew);
                        Area area = getLocationArea();
                        locationListener.onNewLocation(area);
                    }
                } else {
                    //定位错误
                    String areaBeiJin = "110100";
                    // A stored id made only of spaces counts as absent here, so the fallback
                    // replaces it.
                    if (areaIdOld != null && !areaIdOld.trim().isEmpty()) {
                        locationListener.onLocationFail();
                    } else {
                        updateLocationArea(areaBeiJin);
                        locationListener.onLocationFailUseDefault(areaBeiJin);
                    }
                }
            }

            // Same fallback rule as an empty adcode, applied when the location request itself
            // fails.
            @Override
            public void locationFail(String msg) {
                //定位失败
                String areaBeiJin = "110100";
                String areaIdOld = getLocationAreaId();
                if (areaIdOld != null && !areaIdOld.trim().isEmpty()) {
                    locationListener.onLocationFail();
                } else {
                    updateLocationArea(areaBeiJin);
                    locationListener.onLocationFailUseDefault(areaBeiJin);
                }
            }
        });
        // The area table is already imported, so locating can start at once.
        if (isAreaListDownloaded()) {
            locationManager.startLocation();
        } else {
            // 桌面小部件可能在程序第一次启动之前就来定位：先导入城市列表，定位城市才查得到
            initAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
                @Override
                public void onDownloadOk(GetAreaList areaList, GetAreaList hotAreaList) {
                    locationManager.startLocation();
                }

                @Override
                public void onDownloadFail(Throwable e) {
                    locationListener.onLocationFail();
                }
            });
        }
    }

    /**
     * Ensures the area table has been imported. When the flag is already set, the listener is
     * called synchronously with two null lists, so callers must not depend on the list arguments.
     * Otherwise both lists are downloaded, passed to the listener, and then written to the
     * database.
     */
    public void initAreaList(final AreaListDownloader.OnDownloadListener<GetAreaList> downloadListener) {
        if (isAreaListDownloaded()) {
            downloadListener.onDownloadOk(null,null);
        } else {
            AreaListDownloader areaListDownloader = new AreaListDownloader(mContext);
            areaListDownloader.downloadAreaList(new AreaListDownloader.OnDownloadListener<GetAreaList>() {
                @Override
                public void onDownloadOk(GetAreaList areas,GetAreaList getHotAreas) {
                    // The caller's listener runs before the lists are converted and inserted
                    // below, so the insert happens after it returns.
                    downloadListener.onDownloadOk(areas,getHotAreas);
                    // Converts the full and hot net area lists into Area objects for the database
                    // insert.
                    List<Area> listAreas = WeatherAdapter.getAreas(areas.getAreaList());
                    List<Area> listHotAreas = WeatherAdapter.getAreas(getHotAreas.getAreaList());
                    DbAreaList dbAreaList = new DbAreaList(mContext);
                    // The flag is set only when the insert succeeded, so a failed import is
                    // tried again on the next call; a list that another call imported meanwhile
                    // is not written twice.
                    if (!isAreaListDownloaded() && dbAreaList.insertAreasList(listAreas,listHotAreas)) {
                        SPreferences.putBoolean(mContext, "AREA_LIST_DOWNLOADED", true);
                    }
                }

                @Override
                public void onDownloadFail(Throwable t) {
                    downloadListener.onDownloadFail(t);
                }
            });
        }
    }

    /**
     * Preference flag, false by default and set only by initAreaList after a successful insert.
     */
    public boolean isAreaListDownloaded() {
        return SPreferences.getBoolean(mContext, "AREA_LIST_DOWNLOADED", false);
    }

    /**
     * Queues a network fetch of all weather for the area. A non-null result queues a second task
     * on the same executor that stores the JSON, caches the adapted Weather merged with the area's
     * chosen living indexes, and then reports success. onLoadStart is called after the fetch is
     * queued.
     */
    private void loadWeatherFromNet(final Area area, final OnWeatherLoadListener loader) {

        NetArea netArea = WeatherAdapter.getNetArea(area);
        GetAllWeatherTask getAllWeatherTask = new GetAllWeatherTask(netArea) {

            public void onSuccess(final AllWeather allWeather) throws Exception {
                super.onSuccess(allWeather);
                Log.d(TAG, "onSuccess");
                if (allWeather != null) {
                    Log.d(TAG, "onSuccess2");

                    // Storage runs as its own job on the single executor, queued behind any work
                    // already waiting there.
                    SafeAsyncTask safeAsyncTask = new SafeAsyncTask() {
                        @Override
                        public Object call() throws Exception {
                            Log.d(TAG, "onSuccess call");
                            // The raw JSON is stored so that loadWeatherWhileInit later finds it
                            // locally. The cache entry is built from the same object plus the
                            // area's current living-index selection.
                            mWeatherLocal.addWeather(area.getId(), new Gson().toJson(allWeather));
                            mWeatherCache.addWeather(area.getId(), WeatherAdapter.getWeather(allWeather, getDbLivingIndexesByAreaId(area.getId())));
                            return null;
                        }

                        @Override
                        public void onSuccess(Object o) throws Exception {
                            //success
                            Log.d(TAG, "onSuccess onSuccess");
                            loader.onLoadSuccess(area.getId());
                        }

                        @Override
                        public void onException(Exception t) throws RuntimeException {
                            //fail
                            Log.d(TAG, "onSuccess onException");
                            loader.onLoadError(area.getId(), Pm25Util.getExceptionMsg(t));
                        }
                    };
                    mSingleExecutor.execute(safeAsyncTask.future());
                } else {
                    // A null result reports a fixed network-error message for the area.
                    loader.onLoadError(area.getId(), "网络异常");
                }
            }

            @Override
            public void onException(Exception t) throws RuntimeException {
                Log.d(TAG, "onException");
                loader.onLoadError(area.getId(), Pm25Util.getExceptionMsg(t));
            }
        };
        mSingleExecutor.execute(getAllWeatherTask.future());

        loader.onLoadStart(area.getId());
    }

    /**
     * Reads only the in-memory cache filled by the load methods and never starts a load itself.
     */
    public Weather getWeather(String areaId) {
        return mWeatherCache.getWeather(areaId);
    }

    public Area getAreaById(String areaId) {
        DbAreaList dbAreaList = new DbAreaList(mContext);
        return dbAreaList.queryAreaById(areaId);
    }
    
    public List<SubPgAddAreaListItem> getHotAreas() {
        DbAreaList dbAreaList = new DbAreaList(mContext);
        return dbAreaList.queryHotArea();
    }

    /**
     * Rebuilds the cached Weather from stored JSON on the executor. If nothing is stored, the
     * cache is left as it was and success is still reported.
     */
    private void loadWeatherFromLocal(final Area area, final OnWeatherLoadListener loader) {

        SafeAsyncTask safeAsyncTask = new SafeAsyncTask() {

            @Override
            public Object call() throws Exception {
                AllWeather allWeather = mWeatherLocal.getWeather(area.getId());
                if (allWeather != null) {
                    mWeatherCache.addWeather(area.getId(), WeatherAdapter.getWeather(allWeather, getDbLivingIndexesByAreaId(area.getId())));
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) throws Exception {
                loader.onLoadSuccess(area.getId());
            }

            @Override
            public void onException(Exception t) throws RuntimeException {
                Ln.e(t);
                loader.onLoadError(area.getId(), Pm25Util.getExceptionMsg(t));
            }
        };
        mSingleExecutor.execute(safeAsyncTask.future());
        loader.onLoadStart(area.getId());
    }

    /**
     * Startup path that uses stored weather when present and skips the network. Refresh and
     * add-area always fetch.
     */
    public void loadWeatherWhileInit(Area area, OnWeatherLoadListener loader) {
        Ln.d("Area : " + area);
        boolean isLocalHave = mWeatherLocal.isLocalHaveWeather(area.getId());
        if (isLocalHave) {
            loadWeatherFromLocal(area, loader);
        } else {
            loadWeatherFromNet(area, loader);
        }
    }

    /**
     * Always fetches from the network, whether or not a stored copy exists.
     */
    public void loadWeatherWhileRefresh(Area area, OnWeatherLoadListener loader) {
        loadWeatherFromNet(area, loader);
    }

    public void loadWeatherWhileAddArea(Area area, OnWeatherLoadListener loader) {
        loadWeatherFromNet(area, loader);
    }

    /**
     * Search by pinyin or name, with at most count results as returned by DbAreaList.
     */
    public List<SubPgAddAreaListItem> getAreasByWord(String areaName, int count) {
        DbAreaList dbAreaList = new DbAreaList(mContext);

        return dbAreaList.queryAreaByPinyinOrName(areaName, count);
    }

    /**
     * Refuses to follow the located area, which is listed separately, and returns false in that
     * case. Otherwise it returns the insert result. Push tags are re-synced after the insert
     * whether or not it succeeded.
     */
    public boolean addFocusArea(String areaId) {
        boolean rel = false;
        if (getLocationAreaId() != null && getLocationAreaId().equals(areaId)) {
            rel = false;
        } else {
            DbFocusArea dbFocusArea = new DbFocusArea(mContext);
            rel = dbFocusArea.insert(areaId);
            reRegisterWarning();
        }
        return rel;
    }

    /**
     * When no id was stored before (null or empty), the located area's living-index list is reset
     * to the defaults. So the first location gets defaults and later moves keep the user's
     * choices. The method always returns true.
     */
    public boolean updateLocationArea(String areaId) {
        String locationAreaIdBefore = getLocationAreaId();
        SPreferences.putString(mContext, "SP_LOCATION_AREA_ID", areaId);
        if (locationAreaIdBefore == null || locationAreaIdBefore.isEmpty()) {
            addLocationDefaultLivingIndex();
        }
        reRegisterWarning();
        return true;
    }

    /**
     * Returns null when no location id is stored or the id is not in the area table.
     */
    public Area getLocationArea() {
        // Same preference key that getLocationAreaId reads.
        String areaId = SPreferences.getString(mContext, "SP_LOCATION_AREA_ID", null);
        Area area = null;
        if (areaId != null) {
            DbAreaList dbAreaList = new DbAreaList(mContext);
            area = dbAreaList.queryAreaById(areaId);
            if (area != null) {
                // Marks the returned Area as the located one.
                area.setLocation(true);
            }
        }
        return area;
    }

    /**
     * Serialises the whole list as JSON into one preference string, replacing the previous list,
     * and always returns true.
     */
    public boolean updateLocationAreaLivingIndex(List<DbLivingIndexObj> livingIndexes) {
        SPreferences.putString(mContext, "SP_LOCATION_AREA_LIVING_INDEX", new Gson().toJson(livingIndexes));
        return true;
    }

    private String getLocationAreaLivingIndex() {
        return SPreferences.getString(mContext, "SP_LOCATION_AREA_LIVING_INDEX", null);
    }

    /**
     * Adds a living index to the area's list unless an entry with the same id exists, and returns
     * false for a duplicate. The located area's list is kept as JSON in preferences, while other
     * areas use their followed-area row. Example: ids [1,3] plus 3 returns false with no write,
     * and plus 5 saves [1,3,5] and returns true.
     */
    public boolean addLivingIndex(String areaId, DbLivingIndexObj livingIndex) {
        boolean rel = true;
        String locationId = getLocationAreaId();
        if (locationId != null && locationId.equals(areaId)) {
            String livingIndexStr = getLocationAreaLivingIndex();
            Gson gson = new Gson();
            // Gson returns null for a null string, which covers a located area with no saved list
            // yet.
            List<DbLivingIndexObj> livingIndexes = gson.fromJson(livingIndexStr, new TypeToken<List<DbLivingIndexObj>>() {
            }.getType());
            if (livingIndexes == null) {
                livingIndexes = new ArrayList<>();
            }
            for (DbLivingIndexObj locationLiving : livingIndexes) {
                if (locationLiving.getId().equals(livingIndex.getId())) {
                    rel = false;
                    break;
                }
            }
            if (rel) {
                livingIndexes.add(livingIndex);
                updateLocationAreaLivingIndex(livingIndexes);
            }
        } else {
            DbFocusArea dbFocusArea = new DbFocusArea(mContext);
            FocusArea focusArea = dbFocusArea.queryById(areaId);
            List<DbLivingIndexObj> livingIndexes = focusArea.getLivingIndex();
            for (DbLivingIndexObj living : livingIndexes) {
                if (living.getId().equals(livingIndex.getId())) {
                    rel = false;
                    break;
                }
            }
            if (rel == true) {
                livingIndexes.add(livingIndex);
                dbFocusArea.updateLivingIndex(areaId, livingIndexes);
            }
        }
        return rel;
    }

    /**
     * Removes the entry whose id matches and writes the list back even when nothing matched. It
     * always returns true, using preferences for the located area and the followed-area row
     * otherwise.
     */
    public boolean removeLivingIndex(String areaId, DbLivingIndexObj livingIndex) {
        String locationId = getLocationAreaId();
        if (locationId != null && locationId.equals(areaId)) {
            DbLivingIndexObj livingLocation = null;
            List<DbLivingIndexObj> livingIndexes = getDbLivingIndexesByAreaId(areaId);
            if (livingIndexes != null && !livingIndexes.isEmpty()) {
                for (DbLivingIndexObj living : livingIndexes) {
                    if (living.getId().equals(livingIndex.getId())) {
                        livingLocation = living;
                        break;
                    }
                }
            }
            if (livingLocation != null) {
                // Removes the instance found in the list, because the argument may be a different
                // object with the same id.
                livingIndexes.remove(livingLocation);
            }
            updateLocationAreaLivingIndex(livingIndexes);
        } else {
            DbFocusArea dbFocusArea = new DbFocusArea(mContext);
            FocusArea focusArea = dbFocusArea.queryById(areaId);
            List<DbLivingIndexObj> livingIndexes = focusArea.getLivingIndex();
            DbLivingIndexObj livingObj = null;
            for (DbLivingIndexObj living : livingIndexes) {
                if (living.getId().equals(livingIndex.getId())) {
                    livingObj = living;
                    break;
                }
            }
            if (livingObj != null) {
                livingIndexes.remove(livingObj);
            }
            dbFocusArea.updateLivingIndex(areaId, livingIndexes);
        }
        return true;
    }

    public String getLocationAreaId() {
        return SPreferences.getString(mContext, "SP_LOCATION_AREA_ID", null);
    }

    /**
     * Deletes the followed area, re-syncs push tags and always returns true.
     */
    public boolean deleteFocusArea(String areaId) {
        DbFocusArea dbFocusArea = new DbFocusArea(mContext);
        dbFocusArea.deleteById(areaId);
        reRegisterWarning();
        return true;
    }

    /**
     * Warnings newer than 12 hours: 1000*60*60*12 = 43,200,000 ms, which fits in an int.
     */
    public HashMap<String, WarnMsg> getAllTimelyWarnMsg() {
        DbWarnMsg dbWarnMsg = new DbWarnMsg(mContext);
        return dbWarnMsg.queryByTime(System.currentTimeMillis() - 1000 * 60 * 60 * 12);
    }

    /**
     * Builds the displayed area list. Followed areas are resolved through the area table, and any
     * missing from it are dropped. They keep their add time and are sorted with AreaComparator,
     * and then the located area is put first.
     */
    public List<Area> getAllFocusArea() {
        List<Area> areas = new ArrayList<>();

        DbFocusArea dbFocuseArea = new DbFocusArea(mContext);
        List<FocusArea> focusAreas = dbFocuseArea.queryAll();
        DbAreaList dbAreaList = new DbAreaList(mContext);
        for (FocusArea focusArea : focusAreas) {
            Area area = dbAreaList.queryAreaById(focusArea.getAreaId());
            if (area != null) {
                area.setAddTime(focusArea.getAddTime());
                areas.add(area);
            }
        }

        //add location
        String locationId = SPreferences.getString(mContext, "SP_LOCATION_AREA_ID", null);
        // sort areas
        Collections.sort(areas, new AreaComparator());

        // The located area is inserted after sorting, so the sort never moves it. Example:
        // followed areas sort to [B,C] and located A gives [A,B,C].
        if (locationId != null && !locationId.isEmpty()) {
            Area area = dbAreaList.queryAreaById(locationId);
            if (area != null) {
                area.setLocation(true);
                Ln.d("Areas1:" + new Gson().toJson(area) + ",locationId:" + locationId);
                areas.add(0, area);
            }
        }
        Ln.d("Areas2:" + new Gson().toJson(areas) + ",locationId:" + locationId);
        return areas;
    }

    /**
     * Returns the chosen living indexes: from preference JSON for the located area, otherwise from
     * the followed-area row. It returns null when nothing is stored or the area is not followed.
     */
    public List<DbLivingIndexObj> getDbLivingIndexesByAreaId(String areaId) {
        List<DbLivingIndexObj> dbLivingIndexObjs = null;
        String locationId = getLocationAreaId();
        if (locationId != null && locationId.equals(areaId)) {
            String livingIndex = getLocationAreaLivingIndex();
            if (livingIndex != null && !livingIndex.isEmpty()) {
                Gson gson = new Gson();
                dbLivingIndexObjs = gson.fromJson(livingIndex, new TypeToken<List<DbLivingIndexObj>>() {
                }.getType());
            }
        } else {
            DbFocusArea dbFocuseArea = new DbFocusArea(mContext);
            dbLivingIndexObjs = dbFocuseArea.queryById(areaId) != null ? dbFocuseArea.queryById(areaId).getLivingIndex() : null;
        }
        return dbLivingIndexObjs;
    }

    /**
     * Copies the default entries into a fresh list and saves them as the located area's selection.
     */
    private void addLocationDefaultLivingIndex() {
        List<DbLivingIndexObj> livingIndexDefault = new ArrayList<>();
        for (DbLivingIndexObj livingIndexObj : Constant.DEFAULT_LIVING_INDEX) {
            livingIndexDefault.add(livingIndexObj);
        }
        updateLocationAreaLivingIndex(livingIndexDefault);
    }

    /**
     * Fetches every living index offered for the area and marks the ones the user chose. The
     * chosen list is read on the calling thread before the task runs. Each fetched entry whose id
     * matches a stored one gets the added flag and the stored add time, then the list is sorted
     * with LivingIndexComparator. A false result sends the server's reason to onError.
     */
    public void getLivingIndexesByAreaId(final String areaId, final OnLivingIndexLoadListener livingIndexLoadListener) {
        final List<DbLivingIndexObj> dbLivingIndexObjs = getDbLivingIndexesByAreaId(areaId);

        GetLivingIndexTask getLivingIndexTask = new GetLivingIndexTask(areaId) {
            @Override
            protected void onSuccess(GetLivingIndex getLivingIndex) throws Exception {
                List<LivingIndex> livingIndexes = new ArrayList<>();

                if (getLivingIndex.getResult().isResult()) {
                    for (NetLivingIndexInfo netLivingIndexInfo : getLivingIndex.getData()) {
                        LivingIndex livingIndex = WeatherAdapter.getLivingIndex(netLivingIndexInfo);
                        if (dbLivingIndexObjs != null && !dbLivingIndexObjs.isEmpty()) {
                            for (DbLivingIndexObj livingIndexObj : dbLivingIndexObjs) {
                                if (livingIndexObj.getId().equals(netLivingIndexInfo.getId())) {
                                    livingIndex.setAddTime(livingIndexObj.getAddTime());
                                    livingIndex.setAdded(true);
                                }
                            }
                        }
                        livingIndexes.add(livingIndex);
                    }
                    Collections.sort(livingIndexes, new LivingIndexComparator());
                    livingIndexLoadListener.onLoaded(areaId, livingIndexes);
                } else {
                    livingIndexLoadListener.onError(getLivingIndex.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                // An error is forwarded only for a non-null exception.
                if (e != null) {
                    livingIndexLoadListener.onError(Pm25Util.getExceptionMsg(e));
                }
            }
        };
        getLivingIndexTask.execute();
    }

    /**
     * Followed area ids only, in DbFocusArea order, without the located area. The list is empty
     * when nothing is followed.
     */
    public List<String> getAllFocusAreaId() {
        List<String> areas = new ArrayList<>();

        DbFocusArea dbFocuseArea = new DbFocusArea(mContext);
        List<FocusArea> focusAreas = dbFocuseArea.queryAll();
        if (focusAreas != null && !focusAreas.isEmpty()) {
            for (FocusArea focusArea : focusAreas) {
                areas.add(focusArea.getAreaId());
            }
        }
        return areas;
    }

    /**
     * Replaces the push tags with the ids of all displayed areas, located first, plus the username
     * when logged in. Example: located A and followed B give tags [A,B], or [A,B,user] when logged
     * in. It runs after each change of the followed set or the located id.
     */
    public void reRegisterWarning() {
        List<Area> areas = getAllFocusArea();
        List<String> tags = new ArrayList<>();

        for (int i = 0; i < areas.size(); i++) {
            tags.add(areas.get(i).getId());
        }

        if(UserModule.getInstance().isLogin()){
            tags.add(UserModule.getInstance().getUser().getUsername());
        }

        // Copied into an array because setTags takes one.
        String tagStr[] = new String[tags.size()];
        for (int i = 0; i < tagStr.length; i++) {
            tagStr[i] = tags.get(i);
        }

        //set tags by area and user
        Ipush.setTags(mContext, tagStr);

        Ln.d(">>reRegisterWarning, set tag:" + new Gson().toJson(Ipush.getTags(mContext)));
    }

    /**
     * Requests warnings for all displayed areas on the single executor. Each returned warning is
     * stored only when its warning id is unknown or the stored row has a different area id. The
     * listener receives only the newly stored warnings, with their database ids set, and a false
     * result gives onLoadError with a null area.
     */
    public void loadAllWarnMsg(final OnWarnMsgLoadListener listener) {
        List<Area> list = getAllFocusArea();

        String[] areas = new String[list.size()];
        int i = 0;
        for (Area area : list) {
            areas[i] = area.getId();
            i++;
        }

        GetWarnMsgsTask getWarnMsgTask = new GetWarnMsgsTask(areas) {
            @Override
            protected void onSuccess(GetWarnMsg getWarnMsg) throws Exception {
                super.onSuccess(getWarnMsg);
                if (getWarnMsg != null && getWarnMsg.getResult().isResult()) {
                    List<WarnMsg> warnMsgs = WeatherAdapter.getWarnMsgs(getWarnMsg.getData());
                    List<WarnMsg> warnMsgNew = new ArrayList<>();
                    if (warnMsgs != null) {

                        DbWarnMsg dbWarnMsg = new DbWarnMsg(mContext);
                        for (WarnMsg warnMsg : warnMsgs) {
                            WarnMsg warnMsgDb = dbWarnMsg.queryByWarnId(warnMsg.getWarningId());
                            // A warning id already stored under another area id is stored again
                            // for this area.
                            if (warnMsgDb == null || !warnMsg.getAreaId().equals(warnMsgDb.getAreaId())) {
                                Ln.d("WarnMsgDb:" + new Gson().toJson(warnMsgDb));
                                Ln.d("WarnMsg:" + new Gson().toJson(warnMsg));

                                int result = dbWarnMsg.insert(warnMsg);
                                // The insert result becomes the warning's local id, which
                                // setWarnMsgRead expects.
                                warnMsg.setId(result);
                                warnMsgNew.add(warnMsg);
                            }
                        }
                    }
                    listener.onLoadSuccess(warnMsgNew);
                } else {
                    listener.onLoadError(null, "error");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                listener.onLoadError(null, Pm25Util.getExceptionMsg(e));
            }
        };
        mSingleExecutor.execute(getWarnMsgTask.future());
    }

    public WarnMsg getWarnMsgByWarnId(String warnId) {
        DbWarnMsg dbWarnMsg = new DbWarnMsg(mContext);
        return dbWarnMsg.queryByWarnId(warnId);
    }

    /**
     * id is the local row id set in loadAllWarnMsg, not the warning id.
     */
    public void setWarnMsgRead(int id) {
        DbWarnMsg dbWarnMsg = new DbWarnMsg(mContext);
        dbWarnMsg.updateWarned(id, true);
    }

    /**
     * Comment ids from push messages are kept by the preference helper until clearPushCommentIds
     * empties them.
     */
    public void savePushCommentId(String id) {
        SpIPushComment spIPushComment = new SpIPushComment();
        spIPushComment.addCommentId(mContext, id);
    }

    public List<String> getPushCommentId() {
        SpIPushComment spIPushComment = new SpIPushComment();
        return spIPushComment.getCommentIds(mContext);
    }

    public void clearPushCommentIds() {
        SpIPushComment spIPushComment = new SpIPushComment();
        spIPushComment.clear(mContext);
    }

    /**
     * Runs only when logged in, and otherwise the listener is never called. It fetches the user's
     * comment notifications and records new ids as unread. It then reports the total unread count
     * in the local table, not the number fetched.
     */
    public void loadCommentNotify(final OnPostListener<Integer> listener) {
        if(UserModule.getInstance().isLogin()){
            CommentNotifyHelper commentNotifyHelper = new CommentNotifyHelper(mContext);
            commentNotifyHelper.getNetComment(UserModule.getInstance().getUser().getUsername(),new OnPostListener<List<LocCommentNotify>>() {
                @Override
                public void onGet(List<LocCommentNotify> result) {
                    for(LocCommentNotify locCommentNotify : result){
                        addCommentNotify(locCommentNotify.getCommentId());
                    }
                    List<DbCommentNotify> commentNotifies = getUnReadCommentNotify();
                    if(result != null){
                        Ln.d("WeatherModule_result : "+result.size());
                    }
                    listener.onGet(commentNotifies != null ? commentNotifies.size() : 0);
                }

                @Override
                public void onFail(int statusCode, Throwable err) {
                    listener.onFail(statusCode,err);
                }
            });
        }
    }

    /**
     * Inserts an unread row only when the comment id is not in the table yet and returns true only
     * then, so a repeated fetch never resets an id already read.
     */
    public boolean addCommentNotify(String commentId){
        boolean isAdded = false;
        CommentNotifyHelper commentNotifyHelper = new CommentNotifyHelper(mContext);
        DbCommentNotify dbCommentNotify = commentNotifyHelper.queryByCommentId(commentId);
        if(dbCommentNotify == null){
            isAdded = true;
            dbCommentNotify = new DbCommentNotify();
            dbCommentNotify.setCommentId(commentId);
            dbCommentNotify.setRead(false);
            commentNotifyHelper.insertCommentNotify(dbCommentNotify);
        }
        return isAdded;
    }

    /**
     * The first two queries are only logged, and the returned list comes from a separate unread
     * query.
     */
    public List<DbCommentNotify> getUnReadCommentNotify(){
        List<DbCommentNotify> commentNotifies;
        CommentNotifyHelper commentNotifyHelper = new CommentNotifyHelper(mContext);

        Ln.d("Comment:"+new Gson().toJson(commentNotifyHelper.queryAll()));
        Ln.d("CommentUnRead:"+new Gson().toJson(commentNotifyHelper.queryByRead(false)));

        commentNotifies = commentNotifyHelper.queryByRead(false);
        return commentNotifies;
    }

    /**
     * The local row is marked read first, whatever the login state, so the local unread count
     * drops even if the server call fails. When logged out, the listener gets onFail with status
     * 0.
     */
    public void setCommentNotifyRead(String commentId, final OnPostListener<Boolean> listener){
        CommentNotifyHelper commentNotifyHelper = new CommentNotifyHelper(mContext);
        commentNotifyHelper.updateCommentNotify(commentId,true);
        if(UserModule.getInstance().isLogin()){
            commentNotifyHelper.setNetCommentNotifyRead(UserModule.getInstance().getUser().getUsername(), commentId, new OnPostListener<Boolean>() {
                @Override
                public void onGet(Boolean result) {
                    listener.onGet(result);
                }

                @Override
                public void onFail(int statusCode, Throwable err) {
                    listener.onFail(statusCode,err);
                }
            });
        }else{
            listener.onFail(0,new Throwable());
        }

    }

    /**
     * Reports behaviour "1" to ScoreManager for the logged-in user, with a token fetched
     * synchronously. It returns false when not logged in or when there is no user.
     */
    public boolean registerOK(){
        boolean result = false;
        if(UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null){
            result = ScoreManager.getInstance().behaviour("1",UserModule.getInstance().getUser().getUsername(),UserModule.getInstance().getTokenSync());
        }
        return result;
    }
}
