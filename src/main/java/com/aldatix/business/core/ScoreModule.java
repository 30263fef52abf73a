/*
 * Keeps per-strategy usage quotas in the local database and reports each outcome as a broadcast.
 * behaviour is the main path. It first runs checkDatabase, which resets every strategy's
 * remainingTimes to limitTimes when the stored month or day differs from today. It then spends one
 * use, writes a behaviour row and calls upload. upload calls download, which fetches strategies
 * from the network only when the strategy table is empty, and then starts its own upload task. The
 * last reset date lives in SPreferences under RECORD_TIME_MONTH and RECORD_TIME_DAY.
 */
package com.aldatix.business.core;

import android.content.Context;
import android.content.Intent;

import com.aldatix.business.db.DatabaseManager;
import com.aldatix.business.db.obj.DbBehaviour;
import com.aldatix.business.db.obj.DbStrategy;
import com.aldatix.business.net.GetStrategyListSafeAsyncTask;
import com.aldatix.business.net.UploadSafeAsyncTask;
import com.velnozo.ln.Ln;
import com.valnofen.AigoPm25Map.business.util.SPreferences;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScoreModule extends ScoreManager {
    //实例化和解析日期/时间的格式化器
    private SimpleDateFormat mSDFDay = new SimpleDateFormat("dd");
    /**
     * Both formatters give two-digit strings that are parsed to ints, so months run 1 to 12 and
     * days 1 to 31. The year is never compared.
     */
    private SimpleDateFormat mSDFMonth = new SimpleDateFormat("MM");
    private Context mContext;

    /**
     * Every database call below relies on DatabaseManager.init, so the constructor runs it with
     * this context.
     */
    public ScoreModule(Context context) {
        mContext = context;
        DatabaseManager.getInstance().init(mContext);
    }

    /**
     * Any stored strategy row skips the network entirely. Only an empty or missing list starts the
     * fetch task, and this method returns before that task finishes.
     */
    @Override
    public void download(String uId, String token) {
        //先查询策略表是否有数据
        List<DbStrategy> strategyList = DatabaseManager.getInstance().queryAllStrategy();

        if (strategyList != null && !strategyList.isEmpty()) {//表中已有数据
            Ln.d("IntegralModule:downloadStrategy:数据库已有数据");
        } else {
            GetStrategyListSafeAsyncTask mAsyncTask = new GetStrategyListSafeAsyncTask(uId, token) {
                @Override
                protected void onSuccess(String result) throws Exception {
                    Ln.d("IntegralModule:download:" + result);
                    //广播消息
                    sendBroadcast(result);
                    sendBroadcastDownloadOk();
                    //记录下载的日期
                    int month = Integer.valueOf(mSDFMonth.format(System.currentTimeMillis()));
                    int day = Integer.valueOf(mSDFDay.format(System.currentTimeMillis()));
                    SPreferences.putInt(mContext, "RECORD_TIME_MONTH", month);
                    SPreferences.putInt(mContext, "RECORD_TIME_DAY", day);
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    Ln.e("IntegralModule:download:下载策略表失败:" + e.getMessage());
                    //广播消息
                    sendBroadcast("下载策略表失败:" + e.getMessage());
                }
            };
            mAsyncTask.execute();//调用执行
        }
    }

    /**
     * 初始化剩余次数
     */
    private void initRemainingTimes() {
        //更新策略表中每条记录的remainingTimes
        List<DbStrategy> strategyList = getStrategyList();
        // getStrategyList returns null rather than an empty list when no rows exist, hence this
        // check. It also broadcasts a log message on each call.
        if (strategyList != null && !strategyList.isEmpty()) {
            for (DbStrategy strategy : strategyList) {
                // Each strategy gets its full quota back, e.g. limitTimes 5 with remainingTimes 0
                // becomes 5. updateStrategy matches the row by strategyId.
                strategy.setRemainingTimes(strategy.getLimitTimes());//初始化
                DatabaseManager.getInstance().updateStrategy(strategy);
            }
        }
    }

    /**
     * Broadcasts either outcome to ACTION_LOG listeners. Returns null, not an empty list, when the
     * table has no rows.
     */
    @Override
    public List<DbStrategy> getStrategyList() {
        List<DbStrategy> strategyList = DatabaseManager.getInstance().queryAllStrategy();
        if (strategyList != null && !strategyList.isEmpty()) {//表中已有数据
            Ln.d("IntegralModule:getStrategyList:策略表有数据");
            //广播消息
            sendBroadcast("策略表有数据");
            return strategyList;
        } else {
            //广播消息
            sendBroadcast("策略表数据为空");
            Ln.d("IntegralModule:getStrategyList:null");
            return null;
        }
    }

    @Override
    public List<DbBehaviour> getBehaviourList() {
        List<DbBehaviour> behaviourList = DatabaseManager.getInstance().queryAllBehaviour();
        if (behaviourList != null && !behaviourList.isEmpty()) {//表中已有数据
            Ln.d("IntegralModule:getBehaviourList:流水表有数据");
            //广播消息
            sendBroadcast("流水表有数据");
            return behaviourList;
        } else {
            //广播消息
            sendBroadcast("流水表数据为空");
            Ln.d("IntegralModule:getBehaviourList:null");
            return null;
        }
    }

    @Override
    public DbStrategy getStrategyById(String strategyId) {
        DbStrategy strategy = DatabaseManager.getInstance().queryStrategyById(strategyId);
        // SQLite AUTOINCREMENT ids start at 1, so an id of 0 is treated as not found, the same as
        // a null result when no strategyId matches.
        if (strategy == null || strategy.getId() == 0) {
            return null;
        }
        return strategy;
    }

    @Override
    public void checkDatabase() {
        //检查记录是否过期
        long time = System.currentTimeMillis();
        int month = SPreferences.getInt(mContext, "RECORD_TIME_MONTH", 0);
        int day = SPreferences.getInt(mContext, "RECORD_TIME_DAY", 0);
        int tempMonth = Integer.valueOf(mSDFMonth.format(time));
        int tempDay = Integer.valueOf(mSDFDay.format(time));
        // A reset happens when the month or the day differs. Stored 3/14 with today 3/15 resets,
        // stored 3/15 with today 3/15 does not, and stored 3/15 with today 4/15 resets. The
        // default 0 never equals a real month, so the first call with no record resets.
        if (month == tempMonth) {
            if (day != tempDay) {//一天
                initRemainingTimes();
            }
        } else {//一个月
            //更新每条策略的剩余次数
            initRemainingTimes();
        }
        //保存记录
        SPreferences.putInt(mContext, "RECORD_TIME_MONTH", tempMonth);
        SPreferences.putInt(mContext, "RECORD_TIME_DAY", tempDay);
    }

    @Override
    public boolean behaviour(String strategyId, String uId, String token) {
        long time = System.currentTimeMillis() / 1000;
        //每次此方法调用检查数据表
        checkDatabase();
        boolean result;
        //查找是否有该条策略
        DbStrategy strategy = DatabaseManager.getInstance().queryStrategyById(strategyId);
        if (strategy != null && strategy.getId() != 0) {
            int remainingTimes = strategy.getRemainingTimes();//剩余次数
            // Only a positive count is spent. remainingTimes 3 is stored as 2 and the method
            // returns true, while 0 leaves the row unchanged and returns false.
            if (remainingTimes > 0) {
                //策略表该记录剩余次数减一
                strategy.setRemainingTimes(remainingTimes - 1);//替换更新
                DatabaseManager.getInstance().updateStrategy(strategy);
                //更新流水表
                DbBehaviour behaviour = new DbBehaviour();
                behaviour.setStrategyId(strategy.getStrategyId());
                behaviour.setTime(time);
                behaviour.setState(1);
                DatabaseManager.getInstance().insertDbBehaviour(behaviour);
                //上传
                upload(uId, token);
                result = true;
                //广播消息
                sendBroadcast("行为操作成功");
            } else {
                Ln.d("IntegralModule:behaviour:该策略次数已用光");
                //广播消息
                sendBroadcast("该策略次数已用光");
                result = false;
            }
        } else {//没找到该策略
            Ln.d("IntegralModule:behaviour:未找到该策略");
            //广播消息
            sendBroadcast("未找到该策略");
            result = false;
        }
        return result;
    }

    @Override
    public void upload(String uId, String token) {
        // download fetches only when the strategy table is empty. The upload task below is started
        // without waiting for that fetch.
        download(uId, token);//策略表为空时先下载
        UploadSafeAsyncTask mAsyncTask = new UploadSafeAsyncTask(uId, token) {
            @Override
            protected void onSuccess(String result) throws Exception {
                Ln.d("IntegralModule:upload:" + result);
                //广播消息
                sendBroadcast(result);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                Ln.e("IntegralModule:upload:流水上传失败:" + e.getMessage());
                //广播消息
                sendBroadcast("流水上传失败:" + e.getMessage());
            }
        };
        mAsyncTask.execute();
    }

    @Override
    public void clean() {
        // Empties both tables and closes the database. The stored month and day in SPreferences
        // are left as they were.
        DatabaseManager.getInstance().clean();
        Ln.d("IntegralModule:clean:清空数据表");
        //广播消息
        sendBroadcast("清空数据表");
    }

    /**
     * 发送广播
     *
     * @param log 行为日志
     */
    private void sendBroadcast(String log) {
        // Every status message goes out as an ACTION_LOG intent carrying its text in the log
        // extra.
        Intent intent = new Intent();
        intent.setAction("ACTION_LOG");
        intent.putExtra("log", log);
        mContext.sendBroadcast(intent);
    }

    private void sendBroadcastDownloadOk() {
        Intent intent = new Intent();
        intent.setAction("ACTION_DOWNLOAD_OK");
        mContext.sendBroadcast(intent);
    }
}
