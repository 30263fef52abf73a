/*
 * Uploads the behaviour rows queried with state 1 to the server in one GET request and applies the
 * reply. Each returned strategy refreshes the stored row with the same strategyId, and then every
 * uploaded behaviour row is set to state 4 and saved. uploadBehaviour does all the work on the
 * task's worker thread and returns a message string that call() passes through unchanged, so
 * failures arrive as results, not exceptions.
 */
package com.aldatix.business.net;

import android.net.Uri;

import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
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

public class UploadSafeAsyncTask extends SafeAsyncTask<String> {

    private String username;
    private String token;

    /**
     * The parameter order is (username, token), while Uploader.upload takes the token first.
     */
    public UploadSafeAsyncTask(String username, String token) {
        this.username = username;
        this.token = token;
    }


    @Override
    public String call() throws Exception {
        return uploadBehaviour(username, token);
    }


    private String uploadBehaviour(String username, String token) {
        String msg = "";

        List<DbBehaviour> dbList = DatabaseManager.getInstance().queryBehaviourByState(1);
        // Nothing is sent when the query returns null or an empty list; the task then reports that
        // there is no data to upload.
        if (dbList != null && !dbList.isEmpty()) {
            List<NetBehaviour> netList = NetBehaviour.getNetListByDbList(dbList);
            // A null conversion result gets its own message, separate from the empty-query case.
            if (netList != null) {
                StringBuffer uriBuilder = new StringBuffer("http://api.service.example/pm25/PutUserBehaviourInfoForList.json");
                uriBuilder.append("?")
                        .append("token=").append(token)
                        .append("&username=").append(username)
                        .append("&userBehaviourList=").append(Uri.encode(new Gson().toJson(netList)));
                Ln.d("UploadTask:uploadBehaviour:Url:" + uriBuilder.toString().replace("token=" + token, "token=***"));

                Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(uriBuilder.toString()), null);
                String value = null;
                try {
                    value = future.get(10000, TimeUnit.MILLISECONDS);
                    Ln.d("UploadTask:uploadBehaviour:result:value:" + value);
                    NetBehaviourInfoResult result = new Gson().fromJson(value, NetBehaviourInfoResult.class);
                    Ln.d("UploadTask:uploadBehaviour:result:net:" + result.toString());
                    // The reply uses the same result type as the strategy download, so a
                    // successful upload also returns current strategy values.
                    if (result.getResult().isResult()) {
                        NetBehaviourInfo[] netBehaviourInfos = result.getUserBehaviourInfoList();
                        List<DbStrategy> dbListByNetList = DbStrategy.getDbListByNetList(netBehaviourInfos);

                        if (dbListByNetList != null && !dbListByNetList.isEmpty()) {
                            for (DbStrategy db : dbListByNetList) {
                                // Each reply entry is matched by strategyId, and the stored row is
                                // updated in place so that updateStrategy gets that row's own
                                // nonzero id. Entries with no stored row, or with a stored id of
                                // 0, are only logged and never inserted.
                                DbStrategy dbStrategy = DatabaseManager.getInstance().queryStrategyById(db.getStrategyId());
                                if (dbStrategy != null && dbStrategy.getId() != 0) {
                                    dbStrategy.setStrategyId(db.getStrategyId());
                                    dbStrategy.setName(db.getName());
                                    dbStrategy.setScoreOnce(db.getScoreOnce());
                                    dbStrategy.setRemainingTimes(db.getRemainingTimes());
                                    dbStrategy.setLimitTimes(db.getLimitTimes());
                                    DatabaseManager.getInstance().updateStrategy(dbStrategy);
                                } else {
                                    Ln.d("UploadTask:updateStrategy:未找到该策略");
                                }

                            }
                        }

                        // Behaviour rows are marked even when the reply carried no strategies,
                        // because only the result flag decides success.
                        for (DbBehaviour db : dbList) {
                            //更新数据库行为表
                            db.setState(4);
                            DatabaseManager.getInstance().updateBehaviour(db);
                        }
                        msg = "上传成功";
                    } else {
                        msg = "上传失败";
                    }
                } catch (InterruptedException e) {
                    msg = "上传失败";
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    msg = "上传失败";
                    e.printStackTrace();
                } catch (TimeoutException e) {
                    msg = "上传失败";
                    e.printStackTrace();
                }
            } else {
                msg = "数据为空";
            }
        } else {
            msg = "无待上传数据";
        }
        return msg;
    }
}
