/*
 * Records local changes as queued upload requests and starts the upload and download work.
 * onInsertRun and onInsertHistory turn a run or a history entry into a full request URL and store
 * it as a Sync row in DbSync; onDeleteRun removes queued run rows. upload and download check login
 * first. upload then fetches a token and hands off to the Uploader service, while download hands
 * off to a new Downloader. Stored URLs carry no username or token; Uploader appends both with "&"
 * when sending, which is why each stored URL already has a query part.
 */
package com.valnofen.AigoPm25Map.business.sync;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.core.pedometer.PedometerAdapter;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Run;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SyncModule {
    public static final String UPDATE_REPLACE = "UPDATE_REPLACE";
    /**
     * Type codes stored in each Sync row; Uploader.doSwitchType dispatches on them, and
     * onDeleteRun matches TYPE_UPLOAD_RUN.
     */
    public static final int TYPE_UPLOAD_RUN = 0x01;
    public static final int TYPE_UPLOAD_STEP = 0x02;
    public static final int TYPE_UPLOAD_CALORIE = 0x03;

    public static void upload(final Context context) {
        if (!UserModule.getInstance().isLogin()) {
            Ln.d("User not login , can't upload data");
        } else {
            Ln.d("upload");
            // The service is started only once a token arrives; onError is empty, so the queue is
            // left as it is.
            UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
                @Override
                public void onReceive(String token, String loginMode) {
                    Uploader.upload(context,token);
                }

                @Override
                public void onError(String message) {

                }
            });
        }
    }

    public static void download(Context context) {
        if (!UserModule.getInstance().isLogin()) {
            Ln.d("User not login , can't download data");
        } else {
            Downloader downloader = new Downloader(context);
            downloader.download();
        }
    }

    public static void onInsertRun(Context context, Run run) {
        Ln.d("onInsertRun:Run:"+new Gson().toJson(run));
        StringBuffer stringBuffer = new StringBuffer("http://api.pmsync.example/pm25/PutUserMeasureStepInfoDesc.json");
        NetSyncUserMeasureStep netSyncUserMeasureStep = PedometerAdapter.getNetSyncUserMeasureStep(run);
        try {
            // The NetSyncUserMeasureStep is sent as URL-encoded JSON in the query string.
            stringBuffer.append("?userMeasureStep=").append(URLEncoder.encode(new Gson().toJson(netSyncUserMeasureStep), "UTF-8"));
            Sync sync=new Sync();
            // The run's id is kept as tableRowId so onDeleteRun can find this row and Uploader can
            // store the server id against the same run.
            sync.setTableRowId(run.getId());
            sync.setType(TYPE_UPLOAD_RUN);
            sync.setUrl(stringBuffer.toString());
            sync.setDate(System.currentTimeMillis());
            DbSync dbSync = new DbSync(context);
            dbSync.insert(sync);
            Ln.d("onInsertRun:Sync:"+new Gson().toJson(sync));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, no Sync row is written for this run.
            Ln.e(e);
        }
    }

    /**
     * Removes every queued run upload for the given run id so a deleted run is never sent; step
     * and calorie rows are left untouched.
     */
    public static void onDeleteRun(Context context, int id) {
        DbSync dbSync = new DbSync(context);
        for (Sync sync : dbSync.queryAll()) {
            if (sync.getType() == TYPE_UPLOAD_RUN && sync.getTableRowId() == id) {
                dbSync.deleteById(sync.getId());
            }
        }
    }

    public static void onInsertHistory(Context context, HistoryInfo history) {
        Gson gson = new Gson();
        // Each entity list holds only this one history entry, converted separately into its step
        // and calorie forms.
        NetSyncStep[] netSyncSteps = {PedometerAdapter.getNetSyncStep(history)};
        NetSyncCalorie []netSyncCalories={PedometerAdapter.getNetSyncCalorie(history)};

        StringBuffer stringBufferStep = new StringBuffer("http://api.pmsync.example/button/PutDeviceEntity");
        stringBufferStep.append("?entityType=step");
        try {
            stringBufferStep.append("&entityList=" + URLEncoder.encode(gson.toJson(netSyncSteps), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Sync syncStep = new Sync();
        syncStep.setType(TYPE_UPLOAD_STEP);
        syncStep.setUrl(stringBufferStep.toString());
        syncStep.setDate(System.currentTimeMillis());

        StringBuffer stringBufferCalorie = new StringBuffer("http://api.pmsync.example/button/PutDeviceEntity");
        stringBufferCalorie.append("?entityType=calorie");
        try {
            stringBufferCalorie.append("&entityList=" + URLEncoder.encode(gson.toJson(netSyncCalories), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Sync syncCalorie = new Sync();
        syncCalorie.setType(TYPE_UPLOAD_CALORIE);
        syncCalorie.setUrl(stringBufferCalorie.toString());
        syncCalorie.setDate(System.currentTimeMillis());

        DbSync dbSync = new DbSync(context);
        // Two queue rows are written, step first; they carry no tableRowId, and each is deleted on
        // its own once its upload succeeds.
        dbSync.insert(syncStep);
        dbSync.insert(syncCalorie);
    }
}
