/*
 * Turns the server host name into one randomly chosen IP address. getIpList keeps the comma-joined
 * addresses and the time of the last lookup in the "com.me.ipush" preferences, and repeats the DNS
 * lookup only once that time is more than a day old. getRandomIp then picks one entry, falling
 * back to the built-in backup list when no addresses are cached. The array overload just picks
 * from the entries the caller passes.
 */
package com.me.ipush.client.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器域名解析类（nslookup）
 * 解析结果缓存一天，过期后重新解析
 *
 */
@SuppressLint("SimpleDateFormat")
public final class ServerIpResolveHelper {

    /**
     * Times are written and parsed with this same local-time pattern, so the stored string
     * round-trips.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String TAG = "ServerIpResolveHelper";

    private static final String LAST_RESOLVE = "lastResolve2";
    private static final String CACHED_IP = "cachedIp2";

    private static final long SECONDS_IN_A_DAY = 24 * 60 * 60;
    
    /**
     * Used only when no resolved list is cached.
     */
    private static final String BACK_UP_IP_LIST = "203.0.113.201,203.0.113.202,203.0.113.203,203.0.113.204,203.0.113.205";

    /**
     * 通过域名解析出IP（多个）
     * 
     * @param domainName
     * @return
     */
    private static String nslookup(String domainName) throws UnknownHostException {
        StringBuffer ipList = new StringBuffer();
        
        // Performs a blocking DNS lookup; an unknown host throws UnknownHostException to the
        // caller.
        InetAddress[] addrs = InetAddress.getAllByName(domainName);

        if (addrs != null && addrs.length > 0) {
            // Joins the addresses with commas and no trailing comma, so three addresses give
            // "a,b,c".
            for (int i = 0; i < addrs.length; i++) {
                ipList.append(addrs[i].getHostAddress());

                if (i != (addrs.length - 1)) {
                    ipList.append(",");
                }
            }
        }

        return ipList.toString();
    }
    
    /**
     * 获取系统解析出的随机一个IP
     * @return
     */
    public static String getRandomIp(Context ctx, String domainName){
        String ipList = getIpList(ctx, domainName);
        
        if(ipList == null || ipList.length() == 0){
        	ipList = BACK_UP_IP_LIST;
        }
        
        String ip = null;
        
        String[] ipArr = ipList.split(",");
        if(ipArr != null && ipArr.length > 0){
        	// Math.random() lies in [0, 1), so idx runs from 0 to length - 1. With 5 entries, a
        	// draw of 0.7 gives 3.5, which is truncated to index 3.
        	int idx = (int) (Math.random() * ipArr.length);
            ip = ipArr[idx];
        }
        
        return ip;
    }

    /**
     * 随机选取一个提供的IP地址
     * 
     * @return
     */
    public static String getRandomIp(String[] ips) {
        // ips must be non-null and non-empty; an empty array throws
        // ArrayIndexOutOfBoundsException.
        int idx = (int) (Math.random() * ips.length);

        String ret = ips[idx];

        return ret;
    }

    /**
     * 获取缓存的IP列表，首次或缓存过期时重新解析
     * 
     * @param ctx
     * @param domain
     * @return
     */
    private static String getIpList(Context ctx, String domain) {
        SharedPreferences pref = ctx.getSharedPreferences("com.me.ipush", 0);
        String lastResolve = pref.getString(LAST_RESOLVE, null);

        Date now = new Date();

        if (lastResolve != null) {
        	try {
	            Date lastResolveDate = sdf.parse(lastResolve);
	            
	            // Milliseconds are truncated to whole seconds, and the result must exceed 86400.
	            // So 86400.9 s still counts as fresh, and a refresh happens from 86401 s on.
	            if ((now.getTime() - lastResolveDate.getTime()) / 1000 > SECONDS_IN_A_DAY) {
	                Log.d(TAG, "Cached ip expired, resolve");
	                
	                resolvAndCacheIpList(pref, now, domain);
	            }
        	}catch(ParseException e){
        		// An unparsable timestamp keeps whatever list is cached and does not trigger a new
        		// lookup.
        		Log.e(TAG, "ParseException." + e.getMessage());
        	}
        } else {
            Log.d(TAG, "Resolve for the 1st time");
            resolvAndCacheIpList(pref, now, domain);
        }

        // The result may be null when no lookup has ever succeeded.
        return pref.getString(CACHED_IP, null);
    }

    private static void resolvAndCacheIpList(SharedPreferences pref, Date now, String domain) {
        SharedPreferences.Editor editor = pref.edit();
        String nowDateStr = sdf.format(now);
        // The new timestamp is saved only by the commit inside the try. A failed lookup commits
        // nothing, so the next call tries again.
        editor.putString(LAST_RESOLVE, nowDateStr);

        try {
            String ipList = nslookup(domain);
            if (ipList != null) {
                editor.putString(CACHED_IP, ipList);
            }

            editor.commit();
        } catch (UnknownHostException e) {
            Log.e(TAG, "UnknownHost(nslookup)." + e.getMessage());
        }
    }
}
