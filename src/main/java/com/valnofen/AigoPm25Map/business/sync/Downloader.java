/*
 * Pulls the user's step and calorie history for the last 360 days from the server and stores it in
 * the local step table. download starts a chain: a token is fetched, then the step list is
 * requested, and inside that success callback the calorie list is requested. Only when both
 * responses have parsed are they handed to doReceiveStepCalorie. That method pairs the two arrays
 * by index on a background task and writes the resulting HistoryInfo list through DbStep in one
 * call. A failure at any stage ends the chain without touching the database.
 */
package com.valnofen.AigoPm25Map.business.sync;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.core.pedometer.PedometerAdapter;
import com.valnofen.AigoPm25Map.business.core.pedometer.obj.HistoryInfo;
import com.valnofen.AigoPm25Map.business.dao.db.DbStep;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;
import com.velnozo.ln.Ln;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Downloader {
	private Context mContext;

	public Downloader(Context context) {
		mContext = context;
	}

	public void download() {
		AsyncHttpClient client = new AsyncHttpClient();
		downloadStepCalorie(client);
	}

	private void downloadStepCalorie(final AsyncHttpClient client) {
		// The whole request chain runs inside this callback, so nothing is sent until a token
		// arrives; onError is empty, so without a token there is no download.
		UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
			@Override
			public void onReceive(final String token, String loginMode) {
				StringBuffer stringBuffer = new StringBuffer("http://api.pmsync.example/button/GetDeviceEntity");
				stringBuffer.append("?username=").append(UserModule.getInstance().getUser().getUsername());
				stringBuffer.append("&token=" + token);
				// The window is in seconds. 12*30*24*3600 is 31,104,000 as an int, and the 1000L
				// makes the product a long of 31,104,000,000 ms (360 days) before it is subtracted
				// and divided by 1000.
				stringBuffer.append("&fromDate=" + (System.currentTimeMillis() - 12 * 30 * 24 * 3600 * 1000L) / 1000);
				stringBuffer.append("&toDate=" + System.currentTimeMillis() / 1000L);

				// Both request URLs are copied from the shared base, so they differ only in
				// entityType; the token is masked before each URL is logged.
				final StringBuffer stringBufferStep = new StringBuffer(stringBuffer.toString());
				stringBufferStep.append("&entityType=step");
				final StringBuffer stringBufferCalorie = new StringBuffer(stringBuffer.toString());
				stringBufferCalorie.append("&entityType=calorie");

				final DbStep dbStep = DbStep.getInstance(mContext);
				Ln.d("downloadStepCalorie:StepUrl:"
						+ stringBufferStep.toString().replace("&token=" + token, "&token=***"));
				client.post(stringBufferStep.toString(), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String result = new String(responseBody, "UTF-8");
							Ln.d("downloadStepCalorie:StepResult:" + result);
							if (result != null) {
								final NetSyncGetStepResult netSyncGetStepResult = new Gson().fromJson(result,
										NetSyncGetStepResult.class);
								Ln.d("downloadStepCalorie:CalorieUrl:"
										+ stringBufferCalorie.toString().replace("&token=" + token, "&token=***"));
								// The calorie request is sent only after the step response has
								// parsed, so both arrays are available together in this callback.
								client.post(stringBufferCalorie.toString(), new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										try {
											String result = new String(responseBody, "UTF-8");
											Ln.d("downloadStepCalorie:CalorieResult:" + result);
											if (result != null) {
												NetSyncGetCalorieResult netSyncCalorieResult = new Gson().fromJson(
														result, NetSyncGetCalorieResult.class);
												// netSyncGetStepResult is captured from the outer
												// callback; either list may be null, which
												// doReceiveStepCalorie checks before writing.
												doReceiveStepCalorie(dbStep, netSyncGetStepResult.getList(),
														netSyncCalorieResult.getList());
											}
										} catch (UnsupportedEncodingException e1) {
											e1.printStackTrace();
											Ln.e(e1);
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
											Throwable error) {

									}
								});
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});
			}

			@Override
			public void onError(String message) {

			}
		});
	}

	/**
	 * Runs on a SafeAsyncTask so the database write stays off the thread that delivered the HTTP
	 * callback.
	 */
	private void doReceiveStepCalorie(final DbStep dbSteps, final NetSyncStep[] syncSteps,
			final NetSyncCalorie[] syncCalories) {
		SafeAsyncTask safeAsyncTask = new SafeAsyncTask() {
			@Override
			public Object call() throws Exception {
				// If either array is null, nothing is written.
				if (syncCalories != null && syncSteps != null) {
					Ln.d("doReceiveStepCalorie:" + new Gson().toJson(syncCalories) + "," + new Gson().toJson(syncSteps));
					// All three branches pick the shorter length because entries are matched by
					// position: with 5 steps and 3 calories, length is 3 and the last 2 steps are
					// dropped.
					int length = 0;
					if (syncSteps.length > syncCalories.length) {
						length = syncCalories.length;
					} else if (syncSteps.length < syncCalories.length) {
						length = syncSteps.length;
					} else {
						length = syncCalories.length;
					}

					List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();

					for (int i = 0; i < length; i++) {
						NetSyncStep netSyncStep = syncSteps[i];
						NetSyncCalorie netSyncCalorie = syncCalories[i];
						// The step and calorie at the same index are merged into one HistoryInfo.
						HistoryInfo historyInfo = PedometerAdapter.getHistoryInfo(netSyncStep, netSyncCalorie);
						historyInfos.add(historyInfo);
					}

					dbSteps.insertSteps(historyInfos);
				}
				return null;
			}
		};
		safeAsyncTask.execute();
	}
}
