/*
 * Sends the queued Sync requests to the server on an IntentService worker thread. upload puts the
 * token into an Intent and starts the service; onHandleIntent reads it and calls sync, which walks
 * every queued row and dispatches it by type to one of three senders. Each sender appends the
 * username and token to the stored URL and posts it with a SyncHttpClient, so the call blocks
 * until its callbacks have run. The queue row is deleted only when the server's result flag is
 * true. Rows that fail, or whose response reports an error, stay queued for the next upload.
 */
package com.valnofen.AigoPm25Map.business.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.valnofen.AigoPm25Map.business.dao.db.DbRun;
import com.valnofen.AigoPm25Map.business.dao.db.DbSync;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.util.List;

import org.apache.http.Header;

public class Uploader extends IntentService {
	/**
	 * Extra key under which upload passes the token to onHandleIntent.
	 */
	public static final String INTENT_TOKEN = "INTENT_TOKEN";

	public static void upload(Context context, String token) {
		Intent intent = new Intent(context, Uploader.class);
		intent.putExtra(INTENT_TOKEN, token);
		context.startService(intent);
	}

	public Uploader() {
		super("Uploader");
	}

	public void sync(final String token) {
		Ln.d("upload");
		// SyncHttpClient runs each post on the current thread, so rows are sent one at a time in
		// queue order and any deletion finishes before the next row is checked.
		final SyncHttpClient client = new SyncHttpClient();
		final DbSync dbSync = new DbSync(getBaseContext());
		List<Sync> sync = dbSync.queryAll();
		for (final Sync item : sync) {
			// skip entries that were removed after the list was read
			Sync query = dbSync.queryById(item.getId());
			if (query != null) {
				doSwitchType(client, token, dbSync, item);
			}

		}
	}

	/**
	 * A row whose type is not one of the three constants matches no case and stays in the queue.
	 */
	private void doSwitchType(SyncHttpClient client, String token, DbSync dbSync, Sync item) {
		switch (item.getType()) {
		case SyncModule.TYPE_UPLOAD_RUN: {
			doOnTypeRun(client, token, dbSync, item);
		}
			break;
		case SyncModule.TYPE_UPLOAD_STEP: {
			doOnTypeStep(client, token, dbSync, item);
		}
			break;
		case SyncModule.TYPE_UPLOAD_CALORIE: {
			doOnTypeCalorie(client, token, dbSync, item);
		}
			break;
		}
	}

	private void doOnTypeRun(SyncHttpClient client, String token, final DbSync dbSync, final Sync sync) {
		Ln.d("doOnTypeRun");
		StringBuffer stringBuffer = new StringBuffer(sync.getUrl());
		stringBuffer.append("&username=").append(UserModule.getInstance().getUser().getUsername());
		stringBuffer.append("&token=" + token);
		// Only the stored URL is logged, so the username and token appended above do not appear.
		Ln.d("doOnTypeRun:Url:" + sync.getUrl());
		client.post(stringBuffer.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Ln.d("doOnTypeRun:onSuccess:" + result);
				if (result != null) {
					NetSyncRunResult netSyncRunResult = new Gson().fromJson(result, NetSyncRunResult.class);
					// On success the server id is saved on the run before the queue row is
					// removed; if the response reports failure, the reason is logged and the row
					// stays for a later retry.
					if (netSyncRunResult.getResult().isResult()) {
						DbRun dbRun = DbRun.getInstance(getBaseContext());
						dbRun.updateServerId(sync.getTableRowId(), netSyncRunResult.getUserMeasureStepId());
						dbSync.deleteById(sync.getId());
					} else {
						Ln.e(netSyncRunResult.getResult().getReason());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Network or HTTP errors leave the row queued.
				Ln.e(error);
			}
		});
	}

	private void doOnTypeStep(SyncHttpClient client, String token, final DbSync dbSync, final Sync sync) {
		StringBuffer stringBuffer = new StringBuffer(sync.getUrl());
		stringBuffer.append("&username=").append(UserModule.getInstance().getUser().getUsername());
		stringBuffer.append("&token=" + token);
		Ln.d("doOnTypeStep:Url:" + sync.getUrl());
		client.post(stringBuffer.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Ln.d("doOnTypeStep:onSuccess:" + result);
				if (result != null) {
					// Only the result flag of the step response is used; the row is deleted when
					// it is true.
					NetSyncStepResult netSyncStepResult = new Gson().fromJson(result, NetSyncStepResult.class);
					if (netSyncStepResult.getResult().isResult()) {
						dbSync.deleteById(sync.getId());
					} else {
						Ln.e(netSyncStepResult.getResult().getReason());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Ln.e(error);
			}
		});
	}

	private void doOnTypeCalorie(SyncHttpClient client, String token, final DbSync dbSync, final Sync sync) {
		StringBuffer stringBuffer = new StringBuffer(sync.getUrl());
		stringBuffer.append("&username=").append(UserModule.getInstance().getUser().getUsername());
		stringBuffer.append("&token=" + token);
		Ln.d("doOnTypeCalorie:Url:" + sync.getUrl());
		client.post(stringBuffer.toString(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Ln.d("doOnTypeCalorie:onSuccess:" + result);
				if (result != null) {
					// As with steps, only the result flag is checked, and the calorie row is
					// deleted when it is true.
					NetSyncCalorieResult netSyncCalorieResult = new Gson().fromJson(result, NetSyncCalorieResult.class);
					if (netSyncCalorieResult.getResult().isResult()) {
						dbSync.deleteById(sync.getId());
					} else {
						Ln.e(netSyncCalorieResult.getResult().getReason());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Ln.e(error);
			}
		});
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The token comes from upload; this runs on the service's worker thread, so the blocking
		// posts in sync do not hold up the main thread.
		String token = intent.getStringExtra(INTENT_TOKEN);
		sync(token);
	}
}
