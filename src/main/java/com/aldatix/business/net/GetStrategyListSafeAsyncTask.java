/*
 * Runs as a background SafeAsyncTask that fills the local strategy table from the server once.
 * downloadStrategy first checks the table, and only when it is empty does it request the list,
 * convert it with DbStrategy.getDbListByNetList and insert it. The outcome comes back as a message
 * string, and call() turns the download failure message into an exception.
 */
package com.aldatix.business.net;

import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.aldatix.business.db.DatabaseManager;
import com.aldatix.business.db.obj.DbStrategy;
import com.aldatix.business.net.obj.NetBehaviourInfo;
import com.aldatix.business.net.obj.NetBehaviourInfoResult;
import com.velnozo.ln.Ln;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*安全的异步任务，返回结果信息字符串
* 用于向服务器请求策略及次数信息，并将其存入数据表strategy
* 数据表已有数据时不再请求
* */

public class GetStrategyListSafeAsyncTask extends SafeAsyncTask<String> {
    /**
     * Both values come from the constructor, username first, and are sent as query parameters;
     * Uploader.upload takes them in the reverse order.
     */
    private String username;
    private String token;

    public GetStrategyListSafeAsyncTask(String username, String token) {
        this.username = username;
        this.token = token;
    }

    @Override
    public String call() throws Exception {
        Ln.d("GetStrategyListTask:call()");

        String msg = downloadStrategy(username, token);
        if ("下载策略表失败".equals(msg)) {//下载失败交给 onException，不当作成功
            throw new Exception(msg);
        }
        return msg;
    }

    /**
     * Returns one of three messages: the table already had data, the download succeeded, or the
     * download failed; every branch that returns overwrites the empty default.
     */
    private String downloadStrategy(String username, String token) {
        String msg = "";

        List<DbStrategy> list = DatabaseManager.getInstance().queryAllStrategy();
        // A null result and an empty result both count as no data, so a table with any rows blocks
        // a new download.
        if (list != null && !list.isEmpty()) {
            Ln.d("GetStrategyListTask:downloadStrategy:数据库已有数据");
            msg = "数据库已有数据";
        } else {
            //下载数据
            List<DbStrategy> dbList = null;

            StringBuffer uriBuilder = new StringBuffer("http://api.service.example/pm25/PutUserBehaviourInfoForList.json");
            uriBuilder.append("?")
                    .append("username=").append(username)
                    .append("&token=").append(token);
            // The logged copy hides the token by replacing its exact query text with asterisks.
            Ln.d("GetStrategyListTask:downloadStrategy:url:" + uriBuilder.toString().replace("token=" + token, "token=***"));

            Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(new AsyncHttpGet(uriBuilder.toString()), null);
            String value = null;
            try {
                // Blocks this worker thread for at most 10 seconds; past that, a TimeoutException
                // leads to the failure message.
                value = future.get(10000, TimeUnit.MILLISECONDS);
                Ln.d("GetStrategyListTask:result:value:" + value);
                NetBehaviourInfoResult result = new Gson().fromJson(value, NetBehaviourInfoResult.class);
                Ln.d("GetStrategyListTask:result:net:" + result.toString());
                if (result.getResult().isResult()) {
                    NetBehaviourInfo[] netBehaviourInfos = result.getUserBehaviourInfoList();
                    dbList = DbStrategy.getDbListByNetList(netBehaviourInfos);
                    // An empty converted list also counts as failure, and nothing is inserted.
                    if (dbList != null && !dbList.isEmpty()) {
                        DatabaseManager.getInstance().insertStrategyList(dbList);
                        msg = "下载策略表成功";
                    } else {
                        msg = "下载策略表失败";
                    }
                } else {
                    msg = "下载策略表失败";
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                msg = "下载策略表失败";
            } catch (ExecutionException e) {
                msg = "下载策略表失败";
                e.printStackTrace();
            } catch (TimeoutException e) {
                msg = "下载策略表失败";
                e.printStackTrace();
            }

        }
        return msg;
    }
}
