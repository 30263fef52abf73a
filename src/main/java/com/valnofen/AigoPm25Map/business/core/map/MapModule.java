/*
 * Map features run through one shared MapModule: it starts network tasks for markers, ads,
 * air-quality station data, watermark images and collections, converts each response with
 * MapAdapter, and reports the result through small listener interfaces. Calls that need
 * authorisation first ask UserModule for a token, and only build and execute their task inside
 * that callback. A context set by init is handed to every database helper the methods build, so
 * init must run before those methods. One MapMarkerCache instance links putMarker, which adds each
 * accepted marker, to getMarkerListForMap, which appends cached markers to the server list and
 * drops those the server already returned. The rest is local state: drafts, the watermark table,
 * Paper flags, the last clicked marker and user, clearing on logout, and ScoreManager behaviour
 * calls.
 */
package com.valnofen.AigoPm25Map.business.core.map;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiAd;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.WaterMarker;
import com.valnofen.AigoPm25Map.business.core.map.task.DeleteCollectedMarker;
import com.valnofen.AigoPm25Map.business.core.map.task.FilesUploadAsyncTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetAdInfoTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetCollectedMarkersTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetMarkerByIdTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetMarkerListForMapTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetMarkerListForViewTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetStationCityHistoryTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetStationCityTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetStationHistoryTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetStationInfoTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetUserMarkersTask;
import com.valnofen.AigoPm25Map.business.core.map.task.GetWaterMarkerTask;
import com.valnofen.AigoPm25Map.business.core.map.task.PutCollectedMarker;
import com.valnofen.AigoPm25Map.business.core.map.task.PutMarkerTask;
import com.valnofen.AigoPm25Map.business.dao.cache.MapMarkerCache;
import com.valnofen.AigoPm25Map.business.dao.db.DbDrafts;
import com.valnofen.AigoPm25Map.business.dao.db.DbRun;
import com.valnofen.AigoPm25Map.business.dao.db.DbStep;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;
import com.valnofen.AigoPm25Map.business.dao.db.DbWaterMarker;
import com.valnofen.AigoPm25Map.business.net.lnh.CommentNotifyHelper;
import com.valnofen.AigoPm25Map.business.net.obj.GetAdInfo;
import com.valnofen.AigoPm25Map.business.net.obj.GetCollectedMarkerList;
import com.valnofen.AigoPm25Map.business.net.obj.GetMarkerList;
import com.valnofen.AigoPm25Map.business.net.obj.GetStationInfo;
import com.valnofen.AigoPm25Map.business.net.obj.GetWaterMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetAQIStationReport;
import com.valnofen.AigoPm25Map.business.net.obj.NetCollectedMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetGetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.AigoPm25Map.business.net.obj.NetRegion;
import com.valnofen.AigoPm25Map.business.net.obj.NetUploadFiles;
import com.valnofen.AigoPm25Map.business.net.obj.PutMarker;
import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.aldatix.business.core.ScoreManager;
import com.aldatix.business.db.obj.DbStrategy;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapModule {
    /**
     * Created lazily by getInstance and then reused for the life of the process. Being public and
     * static, it can also be read or replaced directly by other code.
     */
    public static MapModule mMapModule;

    /**
     * Written only by setClickedMarker and returned by getClickedMarker. Nothing in this class
     * clears it, so it keeps the last value until the next set.
     */
    private UiMarker mClickedMarker;//当前点击的地图marker

    /**
     * Stays null until init runs. Each DbWaterMarker, DbDrafts, DbSync and CommentNotifyHelper
     * built here receives it, as do DbRun, DbStep and the upload task, so a call before init hands
     * them null.
     */
    private Context mContext;

    /**
     * Only setClickedUser writes it and only getClickedUser reads it. No other method here
     * consults it.
     */
    private User mUser;//当前详情Activity的User

    /**
     * Must precede any method that opens a database helper or uploads files. Calling it again just
     * replaces the stored Context.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * The first call creates the instance and every later call returns that same object. Creation
     * does not set a Context, so init is still a separate required step.
     */
    public static MapModule getInstance() {
        if (mMapModule == null) {
            mMapModule = new MapModule();
        }
        return mMapModule;
    }

    /**
     * Fetches markers for a region as the current user and hands the listener a merged list: the
     * converted server markers first, then whatever remains in mMapMarkerCache. page and total go
     * to the task unchanged. The total reported to the listener is the server's figure, not the
     * merged list size.
     */
    public void getMarkerListForMap(NetRegion region, boolean isInDoor, int page, int total, final OnMarkerGetListener listener) {
        // Built once per call and captured by onSuccess, so every NetMarker in the page is
        // converted against the same local watermark table.
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        // The username is read while the task is built. If UserModule has no user, getUser()
        // returns null and the dereference throws on the caller's thread before any task starts.
        GetMarkerListForMapTask getMarkerListForMapTask = new GetMarkerListForMapTask(UserModule.getInstance().getUser().getUsername(), isInDoor, page, total, region) {
            @Override
            protected void onSuccess(GetMarkerList getMarkerListForMap) throws Exception {
                // When the server's result flag is false, its reason goes to onGetFailed and no
                // list is delivered.
                if (getMarkerListForMap.getResult().isResult()) {
                    List<UiMarker> markers = new ArrayList<UiMarker>();
                    for (NetMarker marker : getMarkerListForMap.getMarkerList()) {
                        UiMarker uiMarker = MapAdapter.getUiMarker(marker, dbWaterMarker);
                        markers.add(uiMarker);
                        // Dropping any cache entry that has a server marker's id stops it from
                        // appearing twice once the cache is appended below. For example, if the
                        // cache holds A and B and the server returns A, the listener gets server A
                        // followed by cached B.
                        mMapMarkerCache.removeMarker(marker.getId());
                    }
                    // Appended after the loop, so cached entries always follow the server markers.
                    // Each one left is a marker this page of the response did not contain.
                    markers.addAll(mMapMarkerCache.getAllMarker());
                    //如果有已上传状态的Marker，则从缓存中移除
                    listener.onGetSuccess(markers, getMarkerListForMap.getTotal());
                } else {
                    listener.onGetFailed(getMarkerListForMap.getResult().getReason());
                }
                // Runs on both branches, and only after the listener has been called.
                super.onSuccess(getMarkerListForMap);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // The exception is logged first, then turned into text by Pm25Util.getExceptionMsg
                // for the listener.
                Ln.e(e);
                listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getMarkerListForMapTask.execute();
    }


    /**
     * Uses the same conversion as getMarkerListForMap, but keyed by areaId and priority with
     * offset and count paging. It never reads or prunes mMapMarkerCache, so locally put markers
     * are not merged into this list.
     */
    public void getMarkerListForView(String areaId, String priority, int offset, int count, final OnMarkerGetListener listener) {
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        GetMarkerListForViewTask getMarkerListForViewTask = new GetMarkerListForViewTask(UserModule.getInstance().getUser().getUsername(), areaId, priority, offset, count) {
            @Override
            protected void onSuccess(GetMarkerList markerList) throws Exception {
                if (markerList.getResult().isResult()) {
                    List<UiMarker> markers = new ArrayList<UiMarker>();
                    for (NetMarker marker : markerList.getMarkerList()) {
                        UiMarker uiMarker = MapAdapter.getUiMarker(marker, dbWaterMarker);
                        markers.add(uiMarker);
                    }
                    // The total comes from the server response, not from markers.size().
                    listener.onGetSuccess(markers, markerList.getTotal());
                } else {
                    listener.onGetFailed(markerList.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getMarkerListForViewTask.execute();
    }


    /**
     * Converts the marker once up front, then asks UserModule for a token. PutMarkerTask is built
     * and run only when a token arrives. A token error reaches onPutFailed without any marker
     * request being sent.
     */
    public void putMarker(UiMarker uiMarker, final OnMarkerPutListener listener) {
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        final NetMarker netMarker = MapAdapter.getNetMarker(uiMarker);
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                // The username is read from UserModule's current user; the token is the one
                // handed back by getToken.
                PutMarkerTask putMarkerTask = new PutMarkerTask(UserModule.getInstance().getUser().getUsername(), token, netMarker) {
                    @Override
                    protected void onSuccess(PutMarker putMarker) throws Exception {
                        if (putMarker.getResult().isResult()) {
                            UiMarker uiMarker = MapAdapter.getUiMarker(putMarker.getMarker(), dbWaterMarker);
                            // Caches the server's returned marker under its id.
                            // getMarkerListForMap appends it to map results until a server page
                            // returns that id, and at that point removes it from the cache.
                            mMapMarkerCache.addMarker(uiMarker.getId(), uiMarker);
                            // The listener receives the raw NetMarker from the response, while the
                            // cache holds the converted UiMarker.
                            listener.onPutSuccess(putMarker.getMarker());
                        } else {
                            listener.onPutFailed(putMarker.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onPutFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                putMarkerTask.execute();
            }

            @Override
            public void onError(String reason) {
                // A failed token lookup goes down the same onPutFailed path as a server rejection,
                // so the callback alone does not tell the two apart.
                listener.onPutFailed(reason);
            }
        });

    }

    /**
     * Needs no user or token. On success the ad data is converted by MapAdapter.getUiAds. Unlike
     * the marker queries, exceptions here go to the listener without being logged.
     */
    public void getAdInfo(final OnGetAdListener listener) {
        GetAdInfoTask getAdInfoTask = new GetAdInfoTask() {

            @Override
            protected void onSuccess(GetAdInfo info) throws Exception {
                // Here super.onSuccess runs before the listener, whereas getMarkerListForMap calls
                // it afterwards.
                super.onSuccess(info);
                if (info.getResult().isResult()) {
                    listener.onGetSuccess(MapAdapter.getUiAds(info.getData()));
                } else {
                    listener.onFail(info.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                listener.onFail(Pm25Util.getExceptionMsg(e));
            }
        };
        getAdInfoTask.execute();
    }


    /**
     * Instance field initialised at construction, so it exists before any method runs and lives as
     * long as the singleton. putMarker adds to it, and getMarkerListForMap reads and prunes it.
     */
    private MapMarkerCache mMapMarkerCache = new MapMarkerCache();

    //保存草稿
    public void addDrafts(UiMarker marker) {
        // Each draft method opens a fresh DbDrafts on mContext and makes exactly one call on it.
        // Nothing is cached in this class between calls.
        DbDrafts dbDrafts = new DbDrafts(mContext);
        dbDrafts.insert(marker);
    }

    public void updateDrafts(UiMarker marker) {
        DbDrafts dbDrafts = new DbDrafts(mContext);
        // Which stored row the marker replaces is decided inside DbDrafts.update.
        dbDrafts.update(marker);
    }

    //删除本地草稿
    public void deleteDrafts(String id) {
        DbDrafts dbDrafts = new DbDrafts(mContext);
        // Nothing here checks whether a draft with this id existed before deleting.
        dbDrafts.deleteById(id);
    }

    //获取已保存草稿
    public List<UiMarker> getDrafts() {
        DbDrafts dbDrafts = new DbDrafts(mContext);
        // Returns DbDrafts.queryAll's result unchanged.
        List<UiMarker> markers = dbDrafts.queryAll();
        return markers;
    }

    /**
     * Callback pair for putMarker. On each path through putMarker, one of the two is invoked.
     */
    public interface OnMarkerPutListener {
        void onPutFailed(String reason);

        void onPutSuccess(NetMarker netMarker);
    }

    /**
     * Shared by the map, view, collected and user marker queries. For most of them total is the
     * server's figure, but getCollectedMarkers passes the length of the array it received.
     */
    public interface OnMarkerGetListener {
        void onGetFailed(String reason);

        void onGetSuccess(List<UiMarker> markers, int total);
    }

    public interface OnGetAdListener {
        void onGetSuccess(List<UiAd> ads);

        void onFail(String reason);
    }

    /**
     * Gets a token first, then uploads the whole files array in one task that also receives
     * mContext. On success the listener gets the URL array from the response. Token errors and
     * server rejections both arrive at onFail.
     */
    public void uploadFiles(final File[] files, final OnUploadFileListener uploadFileListener) {
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                FilesUploadAsyncTask filesUploadAsyncTask = new FilesUploadAsyncTask(mContext, token, files) {
                    @Override
                    protected void onSuccess(NetUploadFiles netUploadFiles) throws Exception {
                        if (netUploadFiles.getResult().isResult()) {
                            uploadFileListener.onSuccess(netUploadFiles.getUrls());
                        } else {
                            uploadFileListener.onFail(netUploadFiles.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        uploadFileListener.onFail(Pm25Util.getExceptionMsg(e));
                    }
                };
                filesUploadAsyncTask.execute();
            }

            @Override
            public void onError(String reason) {
                uploadFileListener.onFail(reason);
            }
        });
    }

    public interface OnUploadFileListener {
        void onSuccess(String[] urls);

        void onFail(String reason);
    }

    /**
     * Selectors for getAQIStationList and getAQIStationHistoryList. Each delivered report is
     * stamped with the chosen value through setType.
     */
    public static final int AQI_STATION_CITY = 1;
    public static final int AQI_STATION_ALL = 2;
    public static final int AQI_STATION_HOT = 3;

    /**
     * Picks a task by type. CITY and HOT both use GetStationCityTask, with its boolean false and
     * true respectively, and ALL uses GetStationInfoTask. A type outside 1 to 3 matches no case,
     * so no task runs and the listener is never called.
     */
    public void getAQIStationList(NetRegion region, final OnAQIStationGetListener listener, final int type) {
        switch (type) {
            case AQI_STATION_CITY:
                GetStationCityTask getStationCityTask = new GetStationCityTask(region, false) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            // Each report is tagged in place and then added to a new list. For
                            // example, with type 1 every report delivered carries type 1.
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            // The reason is logged and then forwarded unchanged to the listener.
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationCityTask.execute();
                break;
            case AQI_STATION_ALL:
                GetStationInfoTask getStationInfoTask = new GetStationInfoTask(region) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationInfoTask.execute();
                break;
            case AQI_STATION_HOT:
                // Same task class as the CITY branch; only the boolean argument, true here,
                // differs.
                GetStationCityTask getStationHotCityTask = new GetStationCityTask(region, true) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationHotCityTask.execute();
                break;
        }

    }

    /**
     * History counterpart keyed by stationID. CITY and HOT both build GetStationCityHistoryTask
     * with identical arguments, so they differ only in the type stamped on the reports. ALL runs
     * GetStationHistoryTask, and any other type starts no task.
     */
    public void getAQIStationHistoryList(String stationID, final OnAQIStationGetListener listener, final int type) {
        switch (type) {
            case AQI_STATION_CITY:
                GetStationCityHistoryTask getStationCityTask = new GetStationCityHistoryTask(stationID) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationCityTask.execute();
                break;
            case AQI_STATION_ALL:
                // Despite the variable name, this branch builds GetStationHistoryTask, not the
                // info task.
                GetStationHistoryTask getStationInfoTask = new GetStationHistoryTask(stationID) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationInfoTask.execute();
                break;
            case AQI_STATION_HOT:
                GetStationCityHistoryTask getStationHotCityTask = new GetStationCityHistoryTask(stationID) {
                    @Override
                    protected void onSuccess(GetStationInfo getStationInfo) throws Exception {
                        if (getStationInfo.getResult().isResult()) {
                            List<NetAQIStationReport> reportList = new ArrayList<>();
                            for (NetAQIStationReport report : getStationInfo.getData()) {
                                report.setType(type);
                                reportList.add(report);
                            }
                            listener.onGetSuccess(reportList);
                        } else {
                            Ln.e(getStationInfo.getResult().getReason());
                            listener.onGetFailed(getStationInfo.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        Ln.e(e);
                        listener.onGetFailed(Pm25Util.getExceptionMsg(e));
                    }
                };
                getStationHotCityTask.execute();
                break;
        }


    }

    public interface OnAQIStationGetListener {
        void onGetFailed(String reason);

        void onGetSuccess(List<NetAQIStationReport> report);
    }

    /**
     * Works in two phases. First, on the calling thread, it seeds the local watermark table from a
     * bundled asset when the table is empty. Then it starts a task that writes the server's page
     * of watermarks. The listener may be null, and every callback here is guarded for that.
     */
    public void getWaterMarkers(int offset, int count, final OnGetWaterMarkerListener listener) {


        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);

        // Seed the local table from the bundled asset when it is empty
        List<WaterMarker> list = getWaterMarkersFromLocal();
        // A null and an empty list both trigger seeding. Once the table has any row the asset is
        // skipped, so later asset contents are never read again.
        if (list == null || list.isEmpty()) {
            // The asset is parsed into the same GetWaterMarker model as the server response, so
            // MapAdapter.getWaterMarkers converts both sources the same way. Reading, parsing and
            // inserting all finish before the task below is created.
            String content = Pm25Util.readAssetsFile(mContext, "water_marker.json");
            GetWaterMarker getWaterMarker = new Gson().fromJson(content, GetWaterMarker.class);
            List<WaterMarker> waterMarkers = MapAdapter.getWaterMarkers(getWaterMarker.getData());
            for (WaterMarker waterMarker : waterMarkers) {
                // Seeded entries are written with insertOrUpdate, the same call the server branch
                // uses below.
                dbWaterMarker.insertOrUpdate(waterMarker);
            }
        }


        GetWaterMarkerTask getWaterMarkerTask = new GetWaterMarkerTask(offset, count) {
            @Override
            protected void onSuccess(GetWaterMarker getWaterMarker) throws Exception {
                // Unlike the other handlers in this class, a null result is checked here and
                // reported with a fixed message rather than dereferenced.
                if (getWaterMarker.getResult() != null) {
                    if (getWaterMarker.getResult().isResult()) {
                        List<WaterMarker> waterMarkers = MapAdapter.getWaterMarkers(getWaterMarker.getData());
                        for (WaterMarker waterMarker : waterMarkers) {
                            dbWaterMarker.insertOrUpdate(waterMarker);
                        }
                        // onGetSuccess carries no data. The stored rows are available through
                        // getWaterMarkersFromLocal.
                        if (listener != null)
                            listener.onGetSuccess();
                    } else {
                        if (listener != null)
                            listener.onGetFailed(getWaterMarker.getResult().getReason());
                    }
                } else {
                    if (listener != null)
                        listener.onGetFailed("getWaterMarker.getResult() == null");
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Reported without logging, and only when a listener was given.
                if (listener != null)
                    listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getWaterMarkerTask.execute();
    }

    public interface OnGetWaterMarkerListener {
        void onGetSuccess();

        void onGetFailed(String reason);
    }

    /**
     * Reads the whole table on every call. getWaterMarkers uses the result to decide whether to
     * seed from the asset.
     */
    public List<WaterMarker> getWaterMarkersFromLocal() {
        DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        List<WaterMarker> waterMarkerList = dbWaterMarker.queryAll();
        return waterMarkerList;
    }

    public UiMarker getClickedMarker() {
        // Serialises the marker to JSON only for the debug log, so every get pays for a Gson
        // conversion. Gson writes a null marker as null.
        Ln.d("getClickedMarker:" + new Gson().toJson(mClickedMarker));
        return mClickedMarker;
    }

    public void setClickedMarker(UiMarker marker) {
        mClickedMarker = marker;
        // The reference is stored before logging, exactly as given.
        Ln.d("SetClickMarker:" + new Gson().toJson(marker));
    }

    public User getClickedUser() {
        return mUser;
    }

    public void setClickedUser(User user) {
        mUser = user;
    }

    //收藏
    public void like(final String markerId, final OnLikeListener listener) {
        // The token comes first. PutCollectedMarker then sends a one-element id array with the
        // current username, read when the task is built. A token error is routed to onFail, and
        // exceptions reach onFail without being logged.
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                PutCollectedMarker putCollectedMarker = new PutCollectedMarker(UserModule.getInstance().getUser().getUsername(), token, new String[]{markerId}) {
                    @Override
                    protected void onSuccess(NetCollectedMarker netLike) throws Exception {
                        if (netLike.getResult().isResult()) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(netLike.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        listener.onFail(Pm25Util.getExceptionMsg(e));
                    }
                };
                putCollectedMarker.execute();
            }

            @Override
            public void onError(String reason) {
                listener.onFail(reason);
            }
        });
    }

    //取消收藏
    public void unLike(final String markerId, final OnUnLikeListener listener) {
        // Mirror of like using DeleteCollectedMarker, with the same token-first order, one-element
        // id array and current-username lookup.
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                DeleteCollectedMarker deleteCollectedMarker = new DeleteCollectedMarker(UserModule.getInstance().getUser().getUsername(), token, new String[]{markerId}) {
                    @Override
                    protected void onSuccess(NetCollectedMarker netLike) throws Exception {
                        if (netLike.getResult().isResult()) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(netLike.getResult().getReason());
                        }
                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        listener.onFail(Pm25Util.getExceptionMsg(e));
                    }
                };
                deleteCollectedMarker.execute();
            }

            @Override
            public void onError(String reason) {
                listener.onFail(reason);
            }
        });
    }

    public interface OnLikeListener {
        void onSuccess();

        void onHadLiked();

        void onFail(String reason);
    }

    public interface OnUnLikeListener {
        void onSuccess();

        void onFail(String reason);

        void onHadUnLiked();
    }

    /**
     * The success branch tolerates a null or empty data array and then delivers an empty list with
     * total 0. The username passed in is used as given rather than read from UserModule.
     */
    public void getCollectedMarkers(String username, int page, int total, int allCount, final OnMarkerGetListener listener) {
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        GetCollectedMarkersTask getCollectedMarkersTask = new GetCollectedMarkersTask(username, page, total) {
            @Override
            protected void onSuccess(GetCollectedMarkerList collectedMarkerList) throws Exception {
                if (collectedMarkerList != null && collectedMarkerList.getResult() != null && collectedMarkerList.getResult().isResult()) {
                    List<UiMarker> markers = new ArrayList<UiMarker>();
                    if (collectedMarkerList.getData() != null && collectedMarkerList.getData().length > 0) {
                        for (NetMarker marker : collectedMarkerList.getData()) {
                            UiMarker uiMarker = MapAdapter.getUiMarker(marker, dbWaterMarker);
                            markers.add(uiMarker);
                        }
                    }

                    // The total is the length of this page's array. For example, a page of 10
                    // collected markers reports 10 whatever the overall count is.
                    listener.onGetSuccess(markers, collectedMarkerList.getData() != null ? collectedMarkerList.getData().length : 0);
                } else {
                    listener.onGetFailed(collectedMarkerList.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getCollectedMarkersTask.execute();
    }

    public interface OnGetMarkerByIdListener {
        void onGetFailed(String reason);

        void onGetSuccess(UiMarker marker);
    }

    /**
     * Fetches one marker for the given username and id and converts it against the local watermark
     * table. It does not read or update mMapMarkerCache.
     */
    public void getMarkerById(String username, String markerId, final OnGetMarkerByIdListener listener) {
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        GetMarkerByIdTask getMarkerByIdTask = new GetMarkerByIdTask(username, markerId) {
            @Override
            protected void onSuccess(NetGetMarker netMarker) throws Exception {
                if (netMarker.getResult().isResult()) {
                    UiMarker uiMarker = MapAdapter.getUiMarker(netMarker.getMarker(), dbWaterMarker);
                    listener.onGetSuccess(uiMarker);
                } else {
                    listener.onGetFailed(netMarker.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getMarkerByIdTask.execute();
    }


    /**
     * Converts the list the same way getMarkerListForView does, without touching the cache. page
     * and total are logged as offset and count and passed to the task in that order.
     */
    public void getUserMarkers(String username, int page, int total, final OnMarkerGetListener listener, boolean desc) {
        Ln.d("getUserMarkers:" + username + ",offset:" + page + ", count:" + total);
        final DbWaterMarker dbWaterMarker = new DbWaterMarker(mContext);
        GetUserMarkersTask getUserMarkersTask = new GetUserMarkersTask(username, page, total) {
            @Override
            protected void onSuccess(GetMarkerList getMarkerListForMap) throws Exception {
                // Logs the entire response as JSON at debug level before checking the result flag.
                Ln.d("getUserMarkers,onSuccess:" + new Gson().toJson(getMarkerListForMap));
                if (getMarkerListForMap.getResult().isResult()) {
                    List<UiMarker> markers = new ArrayList<UiMarker>();
                    for (NetMarker marker : getMarkerListForMap.getMarkerList()) {
                        UiMarker uiMarker = MapAdapter.getUiMarker(marker, dbWaterMarker);
                        markers.add(uiMarker);
                    }
                    listener.onGetSuccess(markers, getMarkerListForMap.getTotal());
                } else {
                    listener.onGetFailed(getMarkerListForMap.getResult().getReason());
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e(e);
                listener.onGetFailed(Pm25Util.getExceptionMsg(e));
            }
        };
        getUserMarkersTask.execute();
    }

    /**
     * Clears local stores on mContext: drafts, run tracks, step counts, sync records and cached
     * comment notifications. It leaves mMapMarkerCache, the clicked marker and user, the watermark
     * table and the Paper collection flags untouched, so those survive logout.
     */
    public void doLogout() {
        //清空本地草稿数据
        DbDrafts dbDrafts = new DbDrafts(mContext);
        dbDrafts.clear();
        DbDrafts weatherDrafts = new DbDrafts(mContext);
        weatherDrafts.clear();
        //清空运动轨迹
        DbRun dbRun = DbRun.getInstance(mContext);
        dbRun.clear();
        //清空步数
        DbStep dbStep = DbStep.getInstance(mContext);
        dbStep.clear();
        //清空同步记录
        DbSync dbSync = new DbSync(mContext);
        dbSync.clear();
        //清空评论通知本地缓存
        CommentNotifyHelper commentNotifyHelper = new CommentNotifyHelper(mContext);
        commentNotifyHelper.clear();
    }

    /**
     * Stores true in Paper's default book under CollectionMarkerType followed by the id; for
     * example, id 42 gives the key CollectionMarkerType42. No method here writes false, so a flag
     * stays true once set.
     */
    public void saveCollectionMarkerType(String markerid) {
        Ln.d("MapModule:saveCollectionMarkerType");
         Paper.book().write("CollectionMarkerType" + markerid, true);
    }

    /**
     * Reads the same key with a default of false, so any id never saved reports false.
     */
    public boolean getCollectionMarkerType(String markerid) {
        Ln.d("MapModule:getCollectionMarkerType:" + String.valueOf(Paper.book().read("CollectionMarkerType" + markerid, false)));
        // The debug log on the line above already read the key once; this second read gives the
        // returned value.
        return Paper.book().read("CollectionMarkerType" + markerid, false);
    }

    /**
     * 是否签到过
     */
    public boolean getCheckInState(){
        // Uses the same strategy id as checkIn. A missing strategy counts as not checked in, and
        // only a remaining count of exactly zero counts as checked in.
        DbStrategy strategy = ScoreManager.getInstance().getStrategyById("2");
        return strategy != null && strategy.getRemainingTimes() == 0;
    }

    /**
     * 打上天气标签
     */
    public boolean behaviourPutMarker(){
        // Short-circuits to false when not logged in or when there is no user, so
        // ScoreManager.behaviour is reached only with a username. The token is fetched
        // synchronously on the calling thread. The methods below follow the same pattern and
        // differ only in the behaviour id.
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null && ScoreManager.getInstance().behaviour("7", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
    }

    /**
     * 签到
     */
    public boolean checkIn(){
        // Behaviour id 2, the same id getCheckInState looks up.
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null && ScoreManager.getInstance().behaviour("2", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
    }

    /**
     * 设置头像
     */
     public boolean setAvatar(){
        // Behaviour id 4, under the same login and user guard.
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null && ScoreManager.getInstance().behaviour("4", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
    }

    /**
     * 收藏
     */
    public boolean behaviourCollection(){
        // Behaviour id 3. This only reports to ScoreManager; the server-side collection itself
        // goes through like.
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null && ScoreManager.getInstance().behaviour("3", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
    }

    /**
     * 分享
     */
    public boolean behaviourShare(){
        // Behaviour id 5, under the same login and user guard and synchronous token fetch.
        return UserModule.getInstance().isLogin() && UserModule.getInstance().getUser() != null && ScoreManager.getInstance().behaviour("5", UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
    }
}
