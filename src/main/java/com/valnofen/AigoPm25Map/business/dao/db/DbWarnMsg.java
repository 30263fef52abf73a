/*
 * Reads and writes warning messages in the warn_msg table of the weather database that
 * DbWeatherHelper creates. Each method opens a handle from the helper, runs its statement and
 * closes the handle before it returns, so the mSqLiteDatabase field only keeps the latest handle
 * between calls. The read methods map rows to WarnMsg in the same way. warned is stored as 0 or 1
 * and read back as a boolean, content is passed through EncodingUtils, and rows whose content is
 * null are skipped. queryByTime gathers recent messages per area, while the two single lookups
 * return the first usable matching row or null.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.core.weather.obj.WarnMsg;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 预警短信增删改查
 */
public class DbWarnMsg {
    private SQLiteDatabase mSqLiteDatabase;
    private DbWeatherHelper mDbWeatherHelper;

    public DbWarnMsg(Context context) {
        // Each DbWarnMsg builds its own helper, and no database is opened until a method is
        // called.
        mDbWeatherHelper = new DbWeatherHelper(context);
    }

    /**
     * 新增预警短信
     *
     * @param warnMsg warnMsg
     */
    public int insert(WarnMsg warnMsg) {
        mSqLiteDatabase = mDbWeatherHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("pub_time", warnMsg.getPubTime());
        contentValues.put("area_id", warnMsg.getAreaId());
        contentValues.put("level", warnMsg.getLevel());
        contentValues.put("category", warnMsg.getCategory());
        contentValues.put("title", warnMsg.getTitle());
        contentValues.put("content", warnMsg.getContent());
        contentValues.put("warning_id", warnMsg.getWarningId());
        // The boolean is stored as 1 for true and 0 for false, matching the int column.
        contentValues.put("warned", warnMsg.isWarned() ? 1 : 0);
        Ln.d("Insert WarnMsg:" + new Gson().toJson(warnMsg));
        // Returns the new row id cast to int, or -1 when SQLite rejects the insert.
        int id = (int) mSqLiteDatabase.insert(DbWeatherHelper.TABLE_WARN_MSG, null, contentValues);
        mSqLiteDatabase.close();
        return id;
    }

    /**
     * 删除预警短信
     *
     * @param id id
     */
    public boolean deleteById(int id) {
        mSqLiteDatabase = mDbWeatherHelper.getWritableDatabase();
        // The id is an int, so only a number is joined into the delete statement.
        String sql = "delete from " + DbWeatherHelper.TABLE_WARN_MSG + " where _id = " + id;
        mSqLiteDatabase.execSQL(sql);
        mSqLiteDatabase.close();
        return true;
    }

    /**
     * 得到所有预警短信数据
     *
     * @return warnMsgs
     */
    public List<WarnMsg> queryAll() {
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        List<WarnMsg> warnMsgs = new ArrayList<WarnMsg>();
        // Newest pub_time first, so the returned list is in that order.
        String sql = "select * from " + DbWeatherHelper.TABLE_WARN_MSG + " order by pub_time desc";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
            long pubTime = cursor.getLong(cursor.getColumnIndex("pub_time"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String contentStr = cursor.getString(cursor.getColumnIndex("content"));
            // A row with null content is left out, so the list can be shorter than the table.
            if (contentStr == null) continue;
            // getBytes encodes with the platform default charset and EncodingUtils decodes the
            // bytes as UTF-8. With a UTF-8 default, as on Android, the text comes back unchanged.
            String content = EncodingUtils.getString(contentStr.getBytes(), "UTF-8");
            String warningId = cursor.getString(cursor.getColumnIndex("warning_id"));
            int warned = cursor.getInt(cursor.getColumnIndex("warned"));
            WarnMsg msg = new WarnMsg();
            msg.setId(id);
            msg.setAreaId(areaId);
            msg.setPubTime(pubTime);
            msg.setLevel(level);
            msg.setCategory(category);
            msg.setTitle(title);
            msg.setContent(content);
            msg.setWarningId(warningId);
            // Any non-zero value counts as warned.
            msg.setWarned(warned == 0 ? false : true);
            warnMsgs.add(msg);
        }
        cursor.close();
        mSqLiteDatabase.close();
        return warnMsgs;
    }

    /**
     * 根据时间分区预警
     *
     * @param fromPubTime 时间
     * @return hashmap
     */
    public HashMap<String, WarnMsg> queryByTime(long fromPubTime) {
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        HashMap<String, WarnMsg> warnMsgs = new HashMap<String, WarnMsg>();
        // The window excludes fromPubTime itself and includes now. With fromPubTime 1000 and now
        // 5000, a row at 1000 is left out, rows at 5000 are kept, and rows dated after now are
        // left out. Ascending order lets later rows overwrite earlier ones in the map.
        String sql = "select * from " + DbWeatherHelper.TABLE_WARN_MSG + " where pub_time > " + fromPubTime + " and pub_time <=" + System.currentTimeMillis() + " order by pub_time";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
            long pubTime = cursor.getLong(cursor.getColumnIndex("pub_time"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String contentStr = cursor.getString(cursor.getColumnIndex("content"));
            if (contentStr == null) continue;
            String content = EncodingUtils.getString(contentStr.getBytes(), "UTF-8");
            String warningId = cursor.getString(cursor.getColumnIndex("warning_id"));
            int warned = cursor.getInt(cursor.getColumnIndex("warned"));
            WarnMsg msg = new WarnMsg();
            msg.setId(id);
            msg.setAreaId(areaId);
            msg.setPubTime(pubTime);
            msg.setLevel(level);
            msg.setCategory(category);
            msg.setTitle(title);
            msg.setContent(content);
            msg.setWarningId(warningId);
            msg.setWarned(warned == 0 ? false : true);
            // Keyed by area_id: rows arrive oldest first and later puts overwrite, so each area
            // keeps its newest message in the window.
            warnMsgs.put(areaId, msg);
        }
        cursor.close();
        mSqLiteDatabase.close();
        return warnMsgs;
    }

    /**
     * Returns the first row with this warning_id whose content is not null, or null if there is
     * none. The cursor and database are closed on both the early return and the fall-through.
     */
    public WarnMsg queryByWarnId(String warnId) {
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        String sql = "select * from " + DbWeatherHelper.TABLE_WARN_MSG + " where warning_id = ?";
        // String.valueOf turns a null warnId into the text "null", so that text is what gets
        // searched for.
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(warnId)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String areaId = cursor.getString(cursor.getColumnIndex("area_id"));
            long pubTime = cursor.getLong(cursor.getColumnIndex("pub_time"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String contentStr = cursor.getString(cursor.getColumnIndex("content"));
            if (contentStr == null) continue;
            String content = EncodingUtils.getString(contentStr.getBytes(), "UTF-8");
            String warningId = cursor.getString(cursor.getColumnIndex("warning_id"));
            int warned = cursor.getInt(cursor.getColumnIndex("warned"));
            WarnMsg msg = new WarnMsg();
            msg.setId(id);
            msg.setAreaId(areaId);
            msg.setPubTime(pubTime);
            msg.setLevel(level);
            msg.setCategory(category);
            msg.setTitle(title);
            msg.setContent(content);
            msg.setWarningId(warningId);
            msg.setWarned(warned == 0 ? false : true);
            cursor.close();
            mSqLiteDatabase.close();
            return msg;
        }
        cursor.close();
        mSqLiteDatabase.close();
        return null;
    }

    /**
     * Like queryByWarnId, but the row must also match the area. Null arguments become the text
     * "null" through String.valueOf.
     */
    public WarnMsg queryByAreaIdAndWarnId(String areaId, String warnId) {
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        String sql = "select * from " + DbWeatherHelper.TABLE_WARN_MSG + " where " + "area_id = ? and warning_id = ?";
        Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[]{String.valueOf(areaId), String.valueOf(warnId)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            long pubTime = cursor.getLong(cursor.getColumnIndex("pub_time"));
            String level = cursor.getString(cursor.getColumnIndex("level"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String contentStr = cursor.getString(cursor.getColumnIndex("content"));
            if (contentStr == null) continue;
            String content = EncodingUtils.getString(contentStr.getBytes(), "UTF-8");
            String warningId = cursor.getString(cursor.getColumnIndex("warning_id"));
            int warned = cursor.getInt(cursor.getColumnIndex("warned"));
            WarnMsg msg = new WarnMsg();
            msg.setId(id);
            // areaId comes from the argument, not the column. The where clause makes the two
            // equal.
            msg.setAreaId(areaId);
            msg.setPubTime(pubTime);
            msg.setLevel(level);
            msg.setCategory(category);
            msg.setTitle(title);
            msg.setContent(content);
            msg.setWarningId(warningId);
            msg.setWarned(warned == 0 ? false : true);
            cursor.close();
            mSqLiteDatabase.close();
            return msg;
        }
        cursor.close();
        mSqLiteDatabase.close();
        return null;
    }

    /**
     * 更新预警短信推送状态
     */
    public boolean updateWarned(int id, boolean warned) {
        // The update is built as plain SQL. The boolean becomes 1 or 0, and id is an int.
        String sql = "update " + DbWeatherHelper.TABLE_WARN_MSG + " set warned = " + (warned ? 1 : 0) + " where _id = " + id;
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        mSqLiteDatabase.execSQL(sql);
        mSqLiteDatabase.close();
        return true;
    }

    public void updateWarnedMsgTime(int id, long time) {
        // Changing pub_time moves the message in the queryAll order and changes which queryByTime
        // windows include it.
        String sql = "update " + DbWeatherHelper.TABLE_WARN_MSG + " set pub_time = " + time + " where _id = " + id;
        mSqLiteDatabase = mDbWeatherHelper.getReadableDatabase();
        mSqLiteDatabase.execSQL(sql);
        mSqLiteDatabase.close();
    }
}
