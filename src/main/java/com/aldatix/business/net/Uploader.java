/*
 * Runs the same behaviour upload as UploadSafeAsyncTask, but inside an IntentService, so callers
 * start it with upload() and get no result back. upload() puts the token and user name into the
 * intent extras and starts the service; onHandleIntent reads them on the service's worker thread,
 * one intent at a time, and calls uploadBehaviour. Failures are only printed, and a failed or
 * rejected upload leaves the behaviour rows as they were.
 */
package com.aldatix.business.net;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.aldatix.business.db.DatabaseManager;
import com.aldatix.business.db.obj.DbBehaviour;
import com.aldatix.business.db.obj.DbStrategy;
import com.aldatix.business.net.obj.NetBehaviour;
import com.aldatix.business.net.obj.NetBehaviourInfo;
import com.aldatix.business.net.obj.NetBehaviourInfoResult;
import com.velnozo.ln.Ln;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Uploader extends IntentService {
    /**
     * upload() and onHandleIntent share these extra keys; if the two sides used different keys,
     * the values would arrive as null.
     */
    private static final String TOKEN = "token";
    private static final String USER_NAME = "user_name";

    public Uploader() {
        super("Uploader");
    }

    /***
     * 提供给外界的上传命令，上传用户行为
     */
    public static void upload(Context context, String token, String userName) {
        Ln.d("Uploader:command");

        Intent intent = new Intent(context, Uploader.class);
        intent.putExtra(TOKEN, token);
        intent.putExtra(USER_NAME, userName);

        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Ln.d("Uploader:onHandleIntent");
        String token = intent.getStringExtra(TOKEN);
        String userName = intent.getStringExtra(USER_NAME);

        uploadBehaviour(token, userName);
    }


    /**
     * Takes the token first; swapping the arguments would send each value under the other's query
     * name.
     */
    public void uploadBehaviour(String token, String userName) {
        Ln.d("Uploader:uploadBehaviour");

        List<DbBehaviour> dbList = DatabaseManager.getInstance().queryBehaviourByState(1);
        if (dbList != null && !dbList.isEmpty()) {
            List<NetBehaviour> netList = NetBehaviour.getNetListByDbList(dbList);
            if (netList != null) {
                StringBuffer uriBuilder = new StringBuffer("http://api.service.example/pm25/PutUserBehaviourInfoForList.json");
                uriBuilder.append("?")
                        .append("token=").append(token)
                        .append("&username=").append(userName)
                        .append("&userBehaviourList=").append(Uri.encode(new Gson().toJson(netList)));
                Ln.d("Uploader:Url:" + uriBuilder.toString().replace("token=" + token, "token=***"));

                Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(uriBuilder.toString()), null);
                String value = null;
                try {
                    value = future.get(10000, TimeUnit.MILLISECONDS);
                    Ln.d("Uploader:result:value:" + value);
                    NetBehaviourInfoResult result = new Gson().fromJson(value, NetBehaviourInfoResult.class);
                    Ln.d("Uploader:result:net:" + result.toString());
                    // A false result flag ends the run without changes or any message.
                    if (result.getResult().isResult()) {
                        NetBehaviourInfo[] netBehaviourInfos = result.getUserBehaviourInfoList();
                        List<DbStrategy> dbListByNetList = DbStrategy.getDbListByNetList(netBehaviourInfos);

                        if (dbListByNetList != null && !dbListByNetList.isEmpty()) {
                            for (DbStrategy db : dbListByNetList) {
                                // Unlike UploadSafeAsyncTask, each converted strategy goes to
                                // updateStrategy as built, with no read of the stored row by
                                // strategyId, so it carries the id of 0 that getDbListByNetList
                                // leaves.
                                DatabaseManager.getInstance().updateStrategy(db);
                            }
                        }

                        // As in the task version, success marks every uploaded row with state 4
                        // even when no strategies came back.
                        for (DbBehaviour db : dbList) {
                            //更新数据库行为表
                            db.setState(4);
                            DatabaseManager.getInstance().updateBehaviour(db);
                        }

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
