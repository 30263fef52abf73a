/*
 * Builds a comment list query from target, type, offset and count, GETs it and parses the reply
 * into NetGetCommentObject. Values are appended unescaped, and the encode-then-decode step returns
 * the same string, so they reach the URL as given. A timeout after 10 seconds or a parse error
 * propagates to the caller's onException.
 */
package com.valnofen.AigoPm25Map.business.core.comment.task;

import android.util.Log;

import com.valnofen.AigoPm25Map.business.core.comment.obj.NetGetCommentObject;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class GetCommentTask extends SafeAsyncTask<NetGetCommentObject> {
	private String mTarget;
	private String mTargetType;
	private int mOffset;
	private int mCount;

	public GetCommentTask(String target, String targetType, int offset, int count) {
		mTarget = target;
		mTargetType = targetType;
		mOffset = offset;
		mCount = count;
	}

	@Override
	public NetGetCommentObject call() throws Exception {
		StringBuffer s = new StringBuffer();
		s.append("http://api.airmap.example/");
		s.append("comment/get.html");
		// A null target or type is appended as the text "null".
		s.append("?target=").append(mTarget);
		s.append("&targetType=").append(mTargetType);
		s.append("&offset=").append(mOffset);
		s.append("&count=").append(mCount);
		Log.d("","NetGetCommentObject url:" + s.toString());
		AsyncHttpGet get = new AsyncHttpGet(URLDecoder.decode(
				URLEncoder.encode(s.toString(), "UTF-8"), "UTF-8"));
		Future<String> future = AsyncHttpClient.getDefaultInstance().executeString(get, null);
		// Waits at most 10 seconds; past that, future.get throws and call ends with the exception.
		String response = future.get(10000L, TimeUnit.MILLISECONDS);
		Gson gson = new Gson();
		NetGetCommentObject netGetCommentObject = gson.fromJson(response, NetGetCommentObject.class);
		return netGetCommentObject;
	}

}
