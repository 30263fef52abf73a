/*
 * Keeps comment notifications for a user both on a remote service and in a local comment_notify
 * SQLite table. getNetComment posts a query for unread comment ids and turns each id into an
 * unread LocCommentNotify. setNetCommentNotifyRead sends one id as a JSON array and reports the
 * server's result flag. The table methods each open the database from DbMapHelper, run one
 * statement and close it, storing is_read as 1 or 0.
 */
package com.valnofen.AigoPm25Map.business.net.lnh;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valnofen.AigoPm25Map.business.dao.db.DbMapHelper;
import com.valnofen.AigoPm25Map.business.net.helper.ObjHelper;
import com.valnofen.AigoPm25Map.business.net.helper.OnPostListener;
import com.valnofen.AigoPm25Map.business.net.obj.NetResult;
import com.velnozo.ln.Ln;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CommentNotifyHelper extends ObjHelper{
	private static final String TAG = CommentNotifyHelper.class.getSimpleName();
	public static final String URL_GET_USER_NET_COMMENT = "http://api.pm-map.example/comment/GetUserNewComment.json";
	public static final String URL_SET_USER_NET_COMMENT_READ = "http://api.pm-map.example/comment/PutUserReadComment.json";
	/**
	 * Supplies each table method's database, which is opened and closed within that one call.
	 */
	private DbMapHelper mDbMapHelper;
	
	/*
	 * 对网络通知的操作
	 */
	public CommentNotifyHelper(Context mContext) {
		mDbMapHelper = new DbMapHelper(mContext);
	}
	/**
	 * 获取服务器的未读数据
	 * @param username
	 * @param listener
	 */
	public void getNetComment(String username,final OnPostListener<List<LocCommentNotify>> listener){
		StringBuilder url = new StringBuilder(URL_GET_USER_NET_COMMENT);
		url.append("?").append("username=").append(username);
		Log.d(TAG, "new="+url.toString());
		
		post(url.toString(), new OnPostListener<String>() {
			@Override
			public void onGet(String object) {
				// A response without commentList yields an empty list.
				NetGetNewCommentObj netGetNewCommentObj = gson.fromJson(object, NetGetNewCommentObj.class);
				List<LocCommentNotify> list = new ArrayList<LocCommentNotify>();
				// A null parse result, as Gson gives for an empty body, also yields an empty list.
				// Every id becomes a notify marked unread.
				if(netGetNewCommentObj != null && netGetNewCommentObj.getCommentList() != null){
					for(String str : netGetNewCommentObj.getCommentList()){
						LocCommentNotify locCommentNotify = new LocCommentNotify();
						locCommentNotify.setCommentId(str);
						locCommentNotify.setRead(false);
						list.add(locCommentNotify);
					}
				}
				listener.onGet(list);
			}

			@Override
			public void onFail(int code, Throwable throwable) {
				// Failures pass through with the request's own code and cause.
				listener.onFail(code, throwable);
			}
		});
		
	}
	
	/**
	 * 设置评论为已读
	 * @param username
	 * @param commentId
	 * @param listener
	 */
	public void setNetCommentNotifyRead(String username,String commentId,final OnPostListener<Boolean> listener){
		StringBuilder url = new StringBuilder(URL_SET_USER_NET_COMMENT_READ);
		
		try {
			// The id is wrapped as a one-element JSON array and then URL-encoded, so id 42 becomes
			// ["42"] and is sent as %5B%2242%22%5D.
			url.append("?").append("username=").append(username)
				.append("&").append("commentList=").append(URLEncoder.encode(gson.toJson(new String[]{commentId}),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8. If this did run, the URL would end at
			// commentList= with no value.
			e.printStackTrace();
		}
		// The read flag is sent with get, whereas getNetComment uses post.
		Log.d(TAG, url.toString());
		get(url.toString(), new OnPostListener<String>() {
			@Override
			public void onGet(String json) {
				 NetPutResultObject netPutResultObject = gson.fromJson(json, NetPutResultObject.class);
				 // Only the boolean inside the response's result object reaches the caller.
				 listener.onGet(netPutResultObject.getResult().isResult());
			}
			@Override
			public void onFail(int code, Throwable throwable) {
				 listener.onFail(code, throwable); 
			}
		});
		
	}
	
	/*
	 * 数据库存储操作
	 */
	

	public void insertCommentNotify(DbCommentNotify dbCommentNotify) {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		
		// is_read goes into the SQL text as 1 or 0 from booleanToInt, while comment_id is bound as
		// a parameter.
		String sql = "insert into comment_notify (comment_id,is_read) values " +
				"(?,"+booleanToInt(dbCommentNotify.isRead())+")";
		Ln.d("Insert Comment :"+sql);
		db.execSQL(sql, new Object[]{dbCommentNotify.getCommentId()});
		
		db.close();
	}
	private int booleanToInt(boolean read){
		return read?1:0;
	}
	/**
	 * Only 1 counts as read, so any other stored value reads as unread.
	 */
	private boolean intToBoolean(int i){
		return i==1;
	}
	/**
	 * Sets is_read on every row with this comment id. If no row matches, nothing changes.
	 */
	public void updateCommentNotify(String commentId,boolean read) {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		
		String sql = "update comment_notify set is_read = "+booleanToInt(read)+
				" where comment_id = ?";
		db.execSQL(sql, new Object[]{commentId});
		
		db.close();
	}

	/**
	 * The read argument is copied into each result rather than read from the cursor, since the
	 * WHERE clause already fixes it.
	 */
	public List<DbCommentNotify> queryByRead(boolean read) {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		List<DbCommentNotify> list = new ArrayList<DbCommentNotify>();
		String sql = "select * from comment_notify where is_read = "+booleanToInt(read);
		Ln.d("QueryByRead:"+sql);
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			// Columns are looked up by the names _id, comment_id and is_read, so the table must
			// have them.
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String commentId = cursor.getString(cursor.getColumnIndex("comment_id"));
			DbCommentNotify dbCommentNotify = new DbCommentNotify();
			dbCommentNotify.setId(id);
			dbCommentNotify.setCommentId(commentId);
			dbCommentNotify.setRead(read);
			list.add(dbCommentNotify);
		}
		cursor.close();
		db.close();
		
		return list;
	}
	/**
	 * Same mapping as queryByRead, but is_read comes from each row. An empty table yields an empty
	 * list.
	 */
	public List<DbCommentNotify> queryAll() {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		List<DbCommentNotify> list = new ArrayList<DbCommentNotify>();
		String sql = "select * from comment_notify";
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String commentId = cursor.getString(cursor.getColumnIndex("comment_id"));
			boolean isRead = intToBoolean(cursor.getInt(cursor.getColumnIndex("is_read")));
			DbCommentNotify dbCommentNotify = new DbCommentNotify();
			dbCommentNotify.setId(id);
			dbCommentNotify.setCommentId(commentId);
			dbCommentNotify.setRead(isRead);
			list.add(dbCommentNotify);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * Returns the first row the cursor gives for this id, or null if there is none.
	 */
	public DbCommentNotify queryByCommentId(String commId) {
		DbCommentNotify dbCommentNotify = null;
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		List<DbCommentNotify> list = new ArrayList<DbCommentNotify>();
		String sql = "select * from comment_notify where comment_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(commId)});
		if(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			boolean isRead = intToBoolean(cursor.getInt(cursor.getColumnIndex("is_read")));
			dbCommentNotify = new DbCommentNotify();
			dbCommentNotify.setId(id);
			dbCommentNotify.setCommentId(commId);
			dbCommentNotify.setRead(isRead);
			list.add(dbCommentNotify);
			// Both branches close the cursor and the database before returning.
			cursor.close();
			db.close();
		}else{
			cursor.close();
			db.close();
		}
		return dbCommentNotify;
	}
	/**
	 * Deletes every row of comment_notify.
	 */
	public void clear() {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		db.delete("comment_notify", null, null);
		db.close();
	}

	/**
	 * Returns true whether or not any row matched, since execSQL reports no count.
	 */
	public boolean deleteByCommentId(String commId) {
		SQLiteDatabase db = mDbMapHelper.getWritableDatabase();
		String sql = "delete from comment_notify where comment_id = ?";
		db.execSQL(sql, new Object[]{commId});
		db.close();
		return true;
	}
	
	/**
	 * Gson target for the set-read response, whose result field carries the flag.
	 */
	private class NetPutResultObject{
		private NetResult result;

		public NetResult getResult() {
			return result;
		}

		public void setResult(NetResult result) {
			this.result = result;
		}
		
	}
	/**
	 * 得到服务器端的结果
	 */
	private class NetGetNewCommentObj {
		/**
		 * Gson fills this from a JSON array of comment id strings, and it stays null when the
		 * field is absent.
		 */
		private List<String> commentList;
		private NetResult result;
		public List<String> getCommentList() {
			return commentList;
		}
		public void setCommentList(List<String> commentList) {
			this.commentList = commentList;
		}
		public NetResult getResult() {
			return result;
		}
		public void setResult(NetResult result) {
			this.result = result;
		}
	}
}
