/*
 * Runs an AMap location request and reports its outcome to an OnLocationListener: a fix, a
 * timeout, or no network. startLocation sets mLocationing, requests updates and posts a timeout on
 * the main looper. The first of the fix callback or the timeout to see the flag still set reports
 * and calls stopLocation. stopLocation clears the flag and releases the proxy, so the later path
 * does nothing.
 */
package com.valnofen.AigoPm25Map.business.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.valnofen.AigoPm25Map.business.util.Pm25Util;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.velnozo.ln.Ln;

/**
 * 地址定位
 */
public class LocationManager implements AMapLocationListener{
	private Context mContext;
	/**
	 * 10*1000 ms, so a request with no fix after ten seconds is reported as ERR_TIMEOUT.
	 */
	public static final int TIMEOUT = 10*1000;
	private LocationManagerProxy mAMapLocManager=null;
	private OnLocationListener mLocationListener;
	
	/**
	 * True from startLocation until stopLocation, and checked by both the fix callback and the
	 * timeout.
	 */
	private boolean mLocationing = false;
	
	public static final String ERR_TIMEOUT = "ERR_TIMEOUT";
	public static final String ERR_NETWORK_DISCONNECT = "ERR_NETWORK_DISCONNECT";
	public LocationManager(Context context,OnLocationListener l){
		this.mContext = context;
		mAMapLocManager = LocationManagerProxy.getInstance(context);
		this.mLocationListener = l;
	}
	/**
	 * 开始定位
	 */
	public void startLocation(){
		mLocationing = true;
		Ln.d("开始定位");
		if(Pm25Util.isNetworkConnect(mContext)){
			mAMapLocManager = LocationManagerProxy.getInstance(mContext);
			// Asks the "lbs" provider for updates with a 10*60*1000 ms interval and distance 10,
			// but only the first fix is used, since stopLocation follows it.
			mAMapLocManager.requestLocationData("lbs",10*60*1000,10,this);
			
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
				    if(mLocationing){
				    	mLocationListener.locationFail(ERR_TIMEOUT);
				    	stopLocation();
				    }
				}
			},TIMEOUT);
		}else{
			mLocationListener.locationFail(ERR_NETWORK_DISCONNECT);
			stopLocation();
		}
	}
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		mLocationing = false;
		Ln.d("停止定位");
		// The null check lets stopLocation run more than once. startLocation fetches the proxy
		// again because it is set to null here.
		if(mAMapLocManager!=null){
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destroy();
			mAMapLocManager = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation arg0) {
		if(arg0!=null){
			if(mLocationing){	//防止两边同时调用
				mLocationListener.location(arg0);
				stopLocation();
			}
		}
	}

	@Override
	public void onLocationChanged(Location arg0) {}

	@Override
	public void onProviderDisabled(String arg0) {}

	@Override
	public void onProviderEnabled(String arg0) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	

	/**
	 * 定位回调
	 */
	public interface OnLocationListener{
		public void location(AMapLocation location);
		public void locationFail(String msg);
	}
	
}
