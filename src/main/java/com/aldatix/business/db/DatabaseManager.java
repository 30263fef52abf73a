/*
 * Wraps every read and write on the strategy and behaviour tables behind one lazily created
 * instance. init must run before any other call, because each method asks the helper for a
 * writable database and stores it in mDb, and the helper stays null until init. Rows are mapped to
 * DbStrategy and DbBehaviour by column name. Strategies are looked up by their strategyId text,
 * while single-row updates and deletes go through _id.
 */
package com.aldatix.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.aldatix.business.db.obj.DbBehaviour;
import com.aldatix.business.db.obj.DbStrategy;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    private Context mContext;
    private DatabaseHelper mHelper;
    /**
     * Reassigned at the start of every method, so it always holds the database from the most
     * recent call.
     */
    private SQLiteDatabase mDb;
    private static DatabaseManager mDatabaseManager;

    private DatabaseManager() {

    }

    /**
     * Builds a new helper on each call. ScoreModule calls this from its constructor.
     */
    public void init(Context context) {
        mContext = context;
        mHelper = new DatabaseHelper(mContext);
    }

    /**
     * Creates the instance on first use without a context, so it cannot run queries until init has
     * supplied one.
     */
    public static final DatabaseManager getInstance() {
        if (mDatabaseManager == null) {
            mDatabaseManager = new DatabaseManager();
        }
        return mDatabaseManager;
    }

    /**
     * 批量插入一列表策略
     *
     * @param list 一列表策略
     */
    public void insertStrategyList(List<DbStrategy> list) {
        // The database is opened before the empty check, so a null or empty list still opens it
        // and then returns without starting a transaction.
        mDb = mHelper.getWritableDatabase();
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            mDb.beginTransaction();
            String sql = "INSERT INTO " + "TABLE_NAME_STRATEGY" + " (strategyId, name, scoreOnce, " +
                    "remainingTimes, limitTimes) VALUES (?,?,?,?,?)";
            // One compiled statement is reused for all rows, and clearBindings resets its
            // parameters between rows.
            SQLiteStatement statement = mDb.compileStatement(sql);
            for (DbStrategy strategy : list) {
                // bindString throws on a null value, which lands in the catch below.
                // setTransactionSuccessful is then skipped, so endTransaction rolls back every row
                // of this batch.
                statement.bindString(1, strategy.getStrategyId());
                statement.bindString(2, strategy.getName());
                statement.bindLong(3, strategy.getScoreOnce());
                statement.bindLong(4, strategy.getRemainingTimes());
                statement.bindLong(5, strategy.getLimitTimes());
                statement.executeInsert();
                statement.clearBindings();
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            Ln.e("DatabaseManager:插入数据失败：" + e);
        } finally {
            try {
                // Commits only if setTransactionSuccessful ran. A failure here is only logged.
                mDb.endTransaction();
            } catch (Exception e) {
                Ln.e(e.getMessage());
            }
        }
    }

    /**
     * 插入一个策略
     *
     * @param strategy 策略
     * @return strategy id
     */
    public int insertStrategy(DbStrategy strategy) {
        mDb = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("strategyId", strategy.getStrategyId());
        cv.put("name", strategy.getName());
        cv.put("scoreOnce", strategy.getScoreOnce());
        cv.put("remainingTimes", strategy.getRemainingTimes());
        cv.put("limitTimes", strategy.getLimitTimes());
        // insert returns the new row id, or -1 on failure, narrowed to int.
        return (int) mDb.insert("TABLE_NAME_STRATEGY", null, cv);        //返回这条数据的id
    }

    /**
     * 根据数据id删除
     *
     * @param mId id
     */
    public void deleteStrategyById(int mId) {
        mDb = mHelper.getWritableDatabase();
        String[] args = {String.valueOf(mId)};
        // Matches the numeric _id, not the strategyId text.
        mDb.delete("TABLE_NAME_STRATEGY", "_id = ?", args);
    }

    /**
     * 检查是否存在，存在就更新
     *
     * @param strategy 策略
     */
    public void updateStrategy(DbStrategy strategy) {
        mDb = mHelper.getWritableDatabase();
        // The row is located by strategyId, and strategy.getId() is not used. With no matching row
        // nothing is written. With several matches only the first row returned is updated.
        DbStrategy temp = queryStrategyById(strategy.getStrategyId());
        if (temp != null) {
            ContentValues cv = new ContentValues();
            cv.put("strategyId", strategy.getStrategyId());
            cv.put("name", strategy.getName());
            cv.put("scoreOnce", strategy.getScoreOnce());
            cv.put("remainingTimes", strategy.getRemainingTimes());
            cv.put("limitTimes", strategy.getLimitTimes());
            mDb.update("TABLE_NAME_STRATEGY", cv, "_id = ?", new String[]{String.valueOf(temp.getId())});
        }
    }

    /**
     * @return 查询全部的数据
     */
    public List<DbStrategy> queryAllStrategy() {
        mDb = mHelper.getWritableDatabase();
        List<DbStrategy> list;
        list = new ArrayList<DbStrategy>();
        String sql = "select * from " + "TABLE_NAME_STRATEGY";
        Cursor cursor = mDb.rawQuery(sql, null);
        // An empty table yields an empty list, never null. ScoreModule turns that into null.
        while (cursor.moveToNext()) {
            DbStrategy strategy = new DbStrategy();
            strategy.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            strategy.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
            strategy.setName(cursor.getString(cursor.getColumnIndex("name")));
            strategy.setScoreOnce(cursor.getInt(cursor.getColumnIndex("scoreOnce")));
            strategy.setRemainingTimes(cursor.getInt(cursor.getColumnIndex("remainingTimes")));
            strategy.setLimitTimes(cursor.getInt(cursor.getColumnIndex("limitTimes")));
            list.add(strategy);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据策略id查询某项数据
     *
     * @param strategyId 策略id
     * @return 某项数据
     */
    public DbStrategy queryStrategyById(String strategyId) {
        mDb = mHelper.getWritableDatabase();
        DbStrategy strategy = null;
        String sql = "select * from " + "TABLE_NAME_STRATEGY" +
                " where " + "strategyId" + " = ?";
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(strategyId)});
        // Only the first matching row is read, and the cursor is closed on both branches before
        // returning.
        if (cursor.moveToNext()) {
            strategy = new DbStrategy();
            strategy.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            strategy.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
            strategy.setName(cursor.getString(cursor.getColumnIndex("name")));
            strategy.setScoreOnce(cursor.getInt(cursor.getColumnIndex("scoreOnce")));
            strategy.setRemainingTimes(cursor.getInt(cursor.getColumnIndex("remainingTimes")));
            strategy.setLimitTimes(cursor.getInt(cursor.getColumnIndex("limitTimes")));
            cursor.close();
            return strategy;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 插入数据
     *
     * @param behaviour 行为项数据
     * @return behaviour id
     */
    public int insertDbBehaviour(DbBehaviour behaviour) {
        mDb = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("strategyId", behaviour.getStrategyId());
        cv.put("times", behaviour.getTime());
        cv.put("state", behaviour.getState());
        return (int) mDb.insert("TABLE_NAME_BEHAVIOUR", null, cv);        //返回这条数据的id
    }

    /**
     * 根据策略id删除行为项
     *
     * @param mId 策略id
     */
    public void deleteBehaviourById(String mId) {
        mDb = mHelper.getWritableDatabase();
        String[] args = {mId};
        // Removes every behaviour row for that strategyId, not one row by _id.
        mDb.delete("TABLE_NAME_BEHAVIOUR", "strategyId = ?", args);
    }

    /**
     * 更新行为项
     *
     * @param behaviour 行为项数据
     */
    public void updateBehaviour(DbBehaviour behaviour) {
        mDb = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("strategyId", behaviour.getStrategyId());
        cv.put("times", behaviour.getTime());
        cv.put("state", behaviour.getState());
        // The row is chosen by behaviour.getId(), so the object should carry the _id loaded by one
        // of the query methods.
        mDb.update("TABLE_NAME_BEHAVIOUR", cv, "_id = ?",
                new String[]{String.valueOf(behaviour.getId())});
    }

    /**
     * @return 查询全部的数据
     */
    public List<DbBehaviour> queryAllBehaviour() {
        mDb = mHelper.getWritableDatabase();
        List<DbBehaviour> list;
        list = new ArrayList<DbBehaviour>();
        String sql = "select * from " + "TABLE_NAME_BEHAVIOUR";
        Cursor cursor = mDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DbBehaviour behaviour = new DbBehaviour();
            behaviour.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            behaviour.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
            // The times column fills the behaviour's time field, the seconds value
            // ScoreModule.behaviour writes.
            behaviour.setTime(cursor.getLong(cursor.getColumnIndex("times")));
            behaviour.setState(cursor.getInt(cursor.getColumnIndex("state")));
            list.add(behaviour);
        }
        cursor.close();
        return list;
    }

    /**
     * 根据策略id查询某项数据
     *
     * @param strategyId 策略id
     * @return 某项数据
     */
    public DbBehaviour queryBehaviourById(String strategyId) {
        mDb = mHelper.getWritableDatabase();
        DbBehaviour behaviour = null;
        String sql = "select * from " + "TABLE_NAME_BEHAVIOUR" +
                " where " + "strategyId" + " = ?";
        // Returns the first behaviour row for that strategyId, or null when none exists.
        Cursor cursor = mDb.rawQuery(sql, new String[]{String.valueOf(strategyId)});
        if (cursor.moveToNext()) {
            behaviour = new DbBehaviour();
            behaviour.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            behaviour.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
            behaviour.setTime(cursor.getLong(cursor.getColumnIndex("times")));
            behaviour.setState(cursor.getInt(cursor.getColumnIndex("state")));
            cursor.close();
            return behaviour;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * @param state state
     * @return 根据状态查询
     */
    public List<DbBehaviour> queryBehaviourByState(int state) {
        mDb = mHelper.getWritableDatabase();
        String sql = "select * from " + "TABLE_NAME_BEHAVIOUR" +
                " where " + "state" + " = " + state;
        Cursor cursor = mDb.rawQuery(sql, null);
        List<DbBehaviour> list;
        list = new ArrayList<DbBehaviour>();
        while (cursor.moveToNext()) {
            DbBehaviour behaviour = new DbBehaviour();
            behaviour.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            behaviour.setStrategyId(cursor.getString(cursor.getColumnIndex("strategyId")));
            behaviour.setTime(cursor.getLong(cursor.getColumnIndex("times")));
            behaviour.setState(cursor.getInt(cursor.getColumnIndex("state")));
            list.add(behaviour);
        }
        cursor.close();
        return list;
    }

    /**
     * 清空表操作
     */
    public void clean() {
        mDb = mHelper.getWritableDatabase();
        // Both tables are emptied outside a transaction, behaviour rows first.
        mDb.delete("TABLE_NAME_BEHAVIOUR", null, null);
        mDb.delete("TABLE_NAME_STRATEGY", null, null);
        // The next method here calls getWritableDatabase, and SQLiteOpenHelper opens the database
        // again.
        mDb.close();
    }
}
