/*
 * Stores runs in the run table of the DbRunHelper database behind a single shared instance. insert
 * writes a Run with its track as JSON. query rebuilds Runs newest first and parses the track back
 * into Points. The update and delete methods change rows by local id or server id. It never closes
 * the database, so the helper's open connection is reused across calls.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Point;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.Run;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步记录增删改查
 */
public class DbRun {
    /**
     * Created on the first getInstance call, after which the context argument is ignored.
     */
    private static DbRun mDbRun;
    private DbRunHelper mDbRunHelper;

    private DbRun(Context context) {
        mDbRunHelper = DbRunHelper.getInstance(context);
    }

    /**
     * synchronized, so two threads calling it first at the same time cannot build two instances.
     */
    public static synchronized DbRun getInstance(Context context) {
        if (mDbRun == null) {
            mDbRun = new DbRun(context);
        }
        return mDbRun;
    }

    /**
     * 新增跑步
     *
     * @return 新行的 id，失败为 -1
     */
    public int insert(Run run) {
        ContentValues values = new ContentValues();
        values.put("server_id", run.getServerId());
        values.put("calorie", run.getCalorie());
        values.put("distance", run.getDistance());
        values.put("duration", run.getDuration());
        values.put("start_time", run.getStartTime());
        values.put("step", run.getStep());
        // Gson writes the track as a JSON array of objects with latitude, longitude and date, and
        // a null way becomes the text null.
        values.put("way", new Gson().toJson(run.getWay()));
        values.put("screen_short_url", run.getScreenShortUrl());
        // SQLite insert returns a long row id, or -1 on failure. The cast to int keeps -1 and any
        // id below 2^31.
        int id = (int) mDbRunHelper.getWritableDatabase().insert(DbRunHelper.TABLE_RUN, null, values);
        Ln.d("Insert DbRun:" + id);
        return id;
    }

    public Run queryById(int id) {
        List<Run> runs = query("_id = ?", new String[]{String.valueOf(id)});
        // Null when no row has this id.
        return runs.isEmpty() ? null : runs.get(0);
    }

    /**
     * 所有跑步，新的在前
     */
    public List<Run> queryAll() {
        return query(null, null);
    }

    private List<Run> query(String selection, String[] args) {
        List<Run> runs = new ArrayList<Run>();
        // A null selection returns every row. Sorting by start_time desc puts the latest run
        // first.
        Cursor cursor = mDbRunHelper.getReadableDatabase().query(DbRunHelper.TABLE_RUN, null, selection, args,
                null, null, "start_time desc");
        // One Gson instance is reused for all rows of this query.
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            Run run = new Run();
            run.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            run.setServerId(cursor.getString(cursor.getColumnIndex("server_id")));
            run.setCalorie(cursor.getFloat(cursor.getColumnIndex("calorie")));
            run.setDistance(cursor.getFloat(cursor.getColumnIndex("distance")));
            run.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            run.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            run.setStep(cursor.getInt(cursor.getColumnIndex("step")));
            // The anonymous TypeToken keeps List<Point> as the target type. With plain List.class,
            // Gson would build maps instead of Points.
            List<Point> way = gson.fromJson(cursor.getString(cursor.getColumnIndex("way")),
                    new TypeToken<List<Point>>() {
                    }.getType());
            run.setWay(way);
            run.setScreenShortUrl(cursor.getString(cursor.getColumnIndex("screen_short_url")));
            runs.add(run);
        }
        // The cursor is closed, but the database is left open for the next call.
        cursor.close();
        return runs;
    }

    public void deleteByServerId(String serverId) {
        // Returns early on null: Android rejects a null bind argument, and the = ? test never
        // matches NULL anyway.
        if (serverId == null) {
            return;
        }
        mDbRunHelper.getWritableDatabase().delete(DbRunHelper.TABLE_RUN, "server_id = ?", new String[]{serverId});
    }

    public void deleteById(int id) {
        // Deletes by local row id. Nothing happens if the id is absent.
        mDbRunHelper.getWritableDatabase().delete(DbRunHelper.TABLE_RUN, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * 上传成功后记下服务器给的 id
     */
    public void updateServerId(int rowId, String serverId) {
        // Sets server_id only on the row with this local id. It does nothing if that row is gone.
        ContentValues values = new ContentValues();
        values.put("server_id", serverId);
        mDbRunHelper.getWritableDatabase().update(DbRunHelper.TABLE_RUN, values, "_id = ?",
                new String[]{String.valueOf(rowId)});
    }

    /**
     * Null selection deletes every run row. The table itself stays.
     */
    public void clear() {
        mDbRunHelper.getWritableDatabase().delete(DbRunHelper.TABLE_RUN, null, null);
    }
}
