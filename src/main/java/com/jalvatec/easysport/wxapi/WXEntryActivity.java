/*
 * Runs the WeChat login flow for this app. onCreate registers with the WeChat SDK and passes its
 * launching intent to handleIntent, which calls back onReq or onResp on this activity. When
 * started with FROM_LOGIN true, it shows a progress dialog, sends a SendAuth request and finishes.
 * onResp then trades the returned code for an access token and openid with one HTTPS GET. A second
 * GET fetches the user info, whose raw bytes are broadcast to this package. The cancel, failure
 * and success branches each call finish(), and onDestroy dismisses the dialog if it is still
 * showing.
 */
package com.jalvatec.easysport.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.util.Constant;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

import org.apache.http.Header;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = WXEntryActivity.class.getSimpleName();

	private ProgressDialog mDialog;

	/**
	 * Boolean extra key; when true, onCreate starts a new login instead of only handling an intent
	 * coming back from WeChat.
	 */
	public static final String FROM_LOGIN = "fromLogin";
	/**
	 * Action of the broadcast that carries the user-info response bytes in the "result" extra.
	 */
	public static final String BROADCAST_LOGIN_RESULT = "weixinloginresult";
	public static final int REQUEST_CODE = 19;

	private IWXAPI mApi;

	/**
	 * Token endpoint, queried with appid, secret, authorization code and grant_type as query
	 * parameters.
	 */
	private String URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private String URL2 = "https://api.weixin.qq.com/sns/userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wxentry);

		mApi = WXAPIFactory.createWXAPI(this, Constant.WEI_XIN_APP_ID, true);
		mApi.registerApp(Constant.WEI_XIN_APP_ID);
		// Must follow registerApp; if the intent carries a WeChat request or response, this
		// dispatches it to onReq or onResp here.
		mApi.handleIntent(getIntent(), this);

		if (getIntent().getBooleanExtra(FROM_LOGIN, false)) {
			mDialog = new ProgressDialog(this);
			mDialog.setMessage("微信登录中");
			mDialog.show();

			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The state is "login_" followed by a random 64-bit value in hex, so each login
			// request gets a fresh value.
			req.state = "login_" + Long.toHexString(new SecureRandom().nextLong());
			mApi.sendReq(req);
			// Finishes without waiting for the WeChat reply; onResp runs only when a later intent
			// reaches handleIntent.
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_wxentry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.d(TAG, "onReq:" + new Gson().toJson(baseReq));
	}

	@Override
	public void onResp(BaseResp baseResp) {
		Bundle bundle = new Bundle();
		baseResp.toBundle(bundle);
		// Values are read by bundle key rather than from typed response fields; errorCode is 0 and
		// code is null when their keys are absent.
		int errorCode = bundle.getInt("_wxapi_baseresp_errcode");
		String code = bundle.getString("_wxapi_sendauth_resp_token");

		Log.d(TAG, "ErrorCode:" + errorCode);
		Log.d(TAG, "code:" + code);

		// Only cancel and denial stop here; any other code goes on to the token exchange.
		if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL
				|| errorCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			finish();
		} else {
			StringBuilder stringBuffer = new StringBuilder(URL);
			stringBuffer.append("?appid=").append(Constant.WEI_XIN_APP_ID)
					.append("&secret=").append(Constant.WEI_XIN_APP_SECRET)
					.append("&code=").append(code).append("&grant_type=")
					.append("authorization_code");
			Log.d(TAG, "Request:" + URL);
			// One client serves both the token request and the nested user-info request.
			final AsyncHttpClient client = new AsyncHttpClient();
			client.get(this, stringBuffer.toString(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int i, Header[] headers,
								byte[] bytes) {
							// Decoded with the platform default charset.
							String result = new String(bytes);
							Log.d(TAG, "FirstResult:" + i);
							// Gson fills only access_token and openid and ignores any other JSON
							// fields.
							FirstResult first = new Gson().fromJson(result,
									FirstResult.class);
							Log.d(TAG,
									"FirstResultGson:"
											+ first.openid);

							StringBuilder stringBuffer = new StringBuilder(URL2);
							stringBuffer.append("?access_token=")
									.append(first.access_token)
									.append("&openid=").append(first.openid);
							Log.d(TAG,
									"SecondRequest:" + URL2);
							// Started from inside the first callback, so it runs only after the
							// token has arrived; unlike the first call, it is not tied to this
							// activity as a context.
							client.get(stringBuffer.toString(),
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int i,
												Header[] headers, byte[] bytes) {

											Intent intent = new Intent(BROADCAST_LOGIN_RESULT);
											// Limits delivery of the broadcast to receivers in
											// this app's own package.
											intent.setPackage(WXEntryActivity.this.getPackageName());
											intent.putExtra("result", bytes);
											WXEntryActivity.this
													.sendBroadcast(intent);

											Log.d(TAG,
													"WeiXinGetInfoSuccess:finish");
											WXEntryActivity.this.finish();
										}

										@Override
										public void onFailure(int i,
												Header[] headers, byte[] bytes,
												Throwable throwable) {
											WXEntryActivity.this.finish();
											Log.d(TAG,
													"WeiXinGetInfoFail:finish");
										}
									});
							// Logged as soon as the second request is queued, before its reply
							// arrives.
							Log.d(TAG, "Result:" + i);
						}

						@Override
						public void onFailure(int i, Header[] headers,
								byte[] bytes, Throwable throwable) {
							Log.d(TAG, "WeiXinGetTokenFail:finish", throwable);
							WXEntryActivity.this.finish();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only on the FROM_LOGIN path, so it can be null here.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Gson target for the token response; the field names must match the JSON keys.
	 */
	public class FirstResult {
		public String access_token;
		public String openid;
	}

	/**
	 * Fields are named after the JSON keys of the user-info response.
	 */
	public class SecondResult {
		public String city;
		public String headimgurl;
		public String nickname;
		public String openid;
		public int sex;
	}
}
