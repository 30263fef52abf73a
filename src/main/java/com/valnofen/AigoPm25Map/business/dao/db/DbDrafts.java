/*
 * Stores map marker drafts in the SQLite drafts table opened through DbMapHelper, each row holding
 * a save time and the UiMarker as Gson JSON. Every method opens the database, runs one insert,
 * delete, query or update, and closes it again, keeping the handle in a shared field. On read, the
 * row's _id and date are copied into each UiMarker. The id a caller later passes to deleteById,
 * queryById or update is therefore that row id as decimal text.
 */
package com.valnofen.AigoPm25Map.business.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Map marker drafts SQLite
 *
 */
public class DbDrafts {

    private DbMapHelper mDbMapHelper;

    private SQLiteDatabase mSqLiteDatabase;

    public DbDrafts(Context context)
    {
        mDbMapHelper = new DbMapHelper(context);
    }

    /**
     * Returns the new row id cast to int, or -1 when SQLiteDatabase.insert fails; date records the
     * current time in milliseconds.
     */
    public int insert(UiMarker uiMarker)
    {
        mSqLiteDatabase = mDbMapHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("date",System.currentTimeMillis());
        contentValues.put("drafts",new Gson().toJson(uiMarker));
        Ln.d("Insert DbDrafts:" + new Gson().toJson(uiMarker));
        int result = (int)mSqLiteDatabase.insert("drafts",null,contentValues);

        mSqLiteDatabase.close();
        return result;
    }


    public boolean deleteById(String id)
    {
        mSqLiteDatabase = mDbMapHelper.getWritableDatabase();
        // Integer.parseInt turns the id into a number before it enters the SQL, so a non-numeric
        // id throws NumberFormatException. The method returns true whether or not a row matched.
        String sql = "delete from drafts where _id = "
                + Integer.parseInt(id);
        mSqLiteDatabase.execSQL(sql);

        mSqLiteDatabase.close();
        return true;
    }


    public List<UiMarker> queryAll()
    {
        Gson gson = new Gson();
        mSqLiteDatabase = mDbMapHelper.getReadableDatabase();

        //Resulting data set
        List<UiMarker> uiMarkers = new ArrayList<UiMarker>();

        // Newest drafts come first because rows are sorted by save time, descending.
        String sql = "select * from drafts order by date desc";

        Cursor cursor = mSqLiteDatabase.rawQuery(sql,null);
        while (cursor.moveToNext())
        {
            int id  = cursor.getInt(cursor.getColumnIndex("_id"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            String drafts = cursor.getString(cursor.getColumnIndex("drafts"));

            // The row's _id and date then overwrite whatever the JSON held for those two fields.
            UiMarker uiMarker = gson.fromJson(drafts,UiMarker.class);
            uiMarker.setId(""+id);
            uiMarker.setDate(date);
            uiMarkers.add(uiMarker);
        }

        cursor.close();
        mSqLiteDatabase.close();

        return uiMarkers;
    }

    public UiMarker queryById(String id)
    {
        Gson gson = new Gson();
        mSqLiteDatabase = mDbMapHelper.getReadableDatabase();

        UiMarker result = null;

        String sql = "select * from drafts where _id = "
                + Integer.parseInt(id);
        Cursor cursor = mSqLiteDatabase.rawQuery(sql,null);
        // Returns from the first pass of the loop; null comes back when no row matches.
        while (cursor.moveToNext())
        {
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            String drafts = cursor.getString(cursor.getColumnIndex("drafts"));

            UiMarker uiMarker = gson.fromJson(drafts,UiMarker.class);
            uiMarker.setId(""+id);
            uiMarker.setDate(date);
            result = uiMarker;

            cursor.close();
            mSqLiteDatabase.close();

            return result;
        }

        cursor.close();
        mSqLiteDatabase.close();

        return result;
    }

    public void update(UiMarker uiMarker)
    {
        try {
            String json = new Gson().toJson(uiMarker);
            // The id is parsed into the SQL text while the JSON is bound as a parameter. Any
            // failure, including a non-numeric id, is logged and swallowed.
            String sql = "update drafts set drafts = ?"
                    + " where _id = "
                    + Integer.parseInt(uiMarker.getId());

            mSqLiteDatabase = mDbMapHelper.getReadableDatabase();
            mSqLiteDatabase.execSQL(sql, new Object[]{json});
            mSqLiteDatabase.close();
        }catch (Exception e)
        {
            Ln.e(e);
        }
    }

    public void clear()
    {
        // Deletes every row of the drafts table.
        mSqLiteDatabase = mDbMapHelper.getReadableDatabase();
        mSqLiteDatabase.delete("drafts",null,null);
        mSqLiteDatabase.close();
    }


}
