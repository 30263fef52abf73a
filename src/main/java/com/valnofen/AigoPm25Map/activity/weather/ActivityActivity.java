/*
 * Shows the page named by the intent extra "homepageActivityUrl" in a WebView, but loads it only
 * from the connectivity receiver. The receiver is registered in onCreate and unregistered in
 * onDestroy. Each broadcast that finds a connected mobile or Wi‑Fi network calls initView, which
 * reloads the page behind a progress dialog. A broadcast with neither network connected hides the
 * page and raises a single alert. The back key walks the WebView's history before leaving the
 * activity.
 */
package com.valnofen.AigoPm25Map.activity.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnofen.AigoPm25Map.R;
import com.velnozo.ln.Ln;

public class ActivityActivity extends Activity {
	private WebView webView;
	private ProgressDialog mProgressDialog;
	
	/**
	 * False while a disconnect alert is on screen, so repeated broadcasts don't stack alerts; the
	 * alert's OK button sets it back to true.
	 */
	private boolean mIsShowDialog = true;
	
	private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Connected means either the mobile network or Wi‑Fi reports a connection; either
			// network info may be null and is checked first.
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
				/** 有网络 **/
				Ln.d("WeatherActivity : net connect");
				// initView runs on every connected broadcast, so each one reloads the URL and
				// opens a new progress dialog.
				initView();
			} else {
				/** 没有网络 **/
				Ln.d("WeatherActivity : net not connect");
				// webView is only assigned in initView, so a disconnect reported before any
				// connection shows no alert.
				if (webView != null) {
					webView.setVisibility(View.INVISIBLE);
					if (mIsShowDialog) {
						new AlertDialog.Builder(ActivityActivity.this).setTitle("提示").setMessage("网络已断开,请检查网络连接").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.dismiss();
								mIsShowDialog = true;
							}
						}).show();
						mIsShowDialog = false;
					}
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registering here is paired with unregisterReceiver in onDestroy. onCreate never calls
		// initView itself, so the page only loads from this receiver.
		registerReceiver(mConnectionReceiver, intentFilter);
	};
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setVisibility(View.VISIBLE);
		// Indeterminate and cancelable; it is dismissed when the page reports 100% progress.
		mProgressDialog = ProgressDialog.show(ActivityActivity.this, null, "请稍后", true, true);
		// The page is loaded only when the extra is present and not empty.
		if (getIntent().getStringExtra("homepageActivityUrl") != null && !getIntent().getStringExtra("homepageActivityUrl").equals("")) {
			webView.loadUrl(getIntent().getStringExtra("homepageActivityUrl"));
			// A plain WebViewClient keeps link clicks inside this WebView instead of passing them
			// to an external browser.
			webView.setWebViewClient(new WebViewClient());
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						mProgressDialog.dismiss();
					}
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the page history; once there is none, the default handling
		// closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mConnectionReceiver != null) {
			unregisterReceiver(mConnectionReceiver);
		}
	}
}
