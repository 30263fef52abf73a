/*
 * Keeps pushed comment ids as one JSON array string under a single preferences key. Each add reads
 * the whole list, appends to it and writes the whole list back as JSON. clear removes the key.
 */
package com.valnofen.AigoPm25Map.business.dao.sp;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.util.SPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送来的评论 id, 以 JSON 列表存在 SPreferences 里
 */
public class SpIPushComment {

    private static final String KEY = "SP_IPUSH_COMMENT_IDS";

    public void addCommentId(Context context, String commentId) {
        List<String> ids = getCommentIds(context);
        // No duplicate check: adding "7" twice stores ["7","7"].
        ids.add(commentId);
        SPreferences.putString(context, KEY, new Gson().toJson(ids));
    }

    public List<String> getCommentIds(Context context) {
        // Gson returns null for a null string, so a missing key becomes an empty, changeable list
        // instead of null.
        List<String> ids = new Gson().fromJson(SPreferences.getString(context, KEY, null), new TypeToken<List<String>>() {
        }.getType());
        return ids == null ? new ArrayList<String>() : ids;
    }

    public void clear(Context context) {
        // After this, getCommentIds returns an empty list.
        SPreferences.remove(context, KEY);
    }
}
