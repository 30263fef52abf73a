/*
 * A started Android service that publishes the marker currently selected in MapModule each time it
 * receives the BROADCAST_PUBLISH broadcast. If the marker has photos, it uploads them first, swaps
 * the returned URLs into the photos and then puts the marker. Any failure saves the marker as a
 * draft. onCreate registers the receiver and starts a timer that, every two minutes while a user
 * is logged in, has ScoreManager check its database and upload with the username and token.
 * onDestroy undoes both. Results reach the user as toasts posted to the main looper, and a
 * successful put also sends BROADCAST_REFRESH_ON_SEND_FINISH.
 */
package com.valnofen.AigoPm25Map.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.valnofen.AigoPm25Map.business.core.map.MapModule;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.valnofen.AigoPm25Map.business.core.map.obj.UiPhoto;
import com.valnofen.AigoPm25Map.business.net.obj.NetMarker;
import com.valnofen.AigoPm25Map.util.ErrorReason;
import com.valnofen.usermodule.business.UserModule;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.aldatix.business.core.ScoreManager;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PublishService extends Service {
    /**
     * Action the receiver is registered for in onCreate; any broadcast with this action starts one
     * onSend run.
     */
    public final static String BROADCAST_PUBLISH="BROADCAST_PUBLISH";


    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Ln.d("PublishService:"+intent.getAction());
            onSend();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so it is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mReceiver,new IntentFilter(BROADCAST_PUBLISH));
        mTimer = new Timer();
        // The first run happens at once (delay 0), then every 1000 * 120 = 120000 ms, on the
        // Timer's own thread rather than the main thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Both checks come before getUser().getUsername(), so a logged-in state without a
                // user object skips the upload instead of throwing.
                if(UserModule.getInstance().isLogin()) {
                    if((UserModule.getInstance().getUser()!=null)) {
                        ScoreManager.getInstance().checkDatabase();
                        ScoreManager.getInstance().upload(UserModule.getInstance().getUser().getUsername(), UserModule.getInstance().getTokenSync());
                    }
                }
            }
        }, 0, 1000 * 120);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Created in onCreate and cancelled in onDestroy; it is null between construction and
     * onCreate.
     */
    private Timer mTimer;

    public void onSend() {
        // The toasts below are posted through this handler, so they run on the main thread
        // whatever thread the upload and put callbacks arrive on.
        final Handler handler =new Handler(getMainLooper());
        final UiMarker marker= MapModule.getInstance().getClickedMarker();
        // There are three cases: a marker with at least one photo is uploaded and then put; a
        // marker with a null or empty photo list is put directly; with no clicked marker nothing
        // happens.
        if(marker!=null&&marker.getPhotos()!=null&&!marker.getPhotos().isEmpty()){
            final List<UiPhoto> uiPhotos =marker.getPhotos();
            // files[i] is built from photo i's url, which at this point holds a local path; the
            // index pairing is relied on again in both callbacks.
            final File [] files=new File[uiPhotos.size()];
            for(int i=0;i<files.length;i++){
                files[i]=new File(uiPhotos.get(i).getUrl());
            }
            MapModule.getInstance().uploadFiles(files,new MapModule.OnUploadFileListener() {
                @Override
                public void onSuccess(String[] strings) {
                    // strings[i] replaces the url of photo i, so the result must be in upload
                    // order and no longer than the photo list.
                    for(int i=0;i< strings.length;i++){
                        uiPhotos.get(i).setUrl(strings[i]);
                    }
                    MapModule.getInstance().putMarker(marker, new MapModule.OnMarkerPutListener() {
                        @Override
                        public void onPutSuccess(NetMarker maker) {
                            Ln.d("OnPutSuccess:"+new Gson().toJson(maker));
                            Intent intent=new Intent();
                            intent.setAction("BROADCAST_REFRESH_ON_SEND_FINISH");
                            sendBroadcast(intent);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PublishService.this,"发送成功",Toast.LENGTH_LONG).show();
                                    // The second toast appears only when behaviourPutMarker
                                    // returns true.
                                    if (MapModule.getInstance().behaviourPutMarker()) {
                                        Toast.makeText(PublishService.this,"获得2金币",Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onPutFailed(final String reason) {
                            Ln.d("onPutFailed:"+reason);
                            // Puts the local paths back into the photos, so the draft points at
                            // files on the device rather than at URLs that were uploaded but never
                            // attached to a marker.
                            if (files!=null&&files.length>0){
                                for (int i=0;i<files.length;i++){
                                    uiPhotos.get(i).setUrl(files[i].getPath());
                                }
                            }
                            // saveDrafts also overwrites the marker's id and date before storing
                            // it.
                            saveDrafts(marker);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PublishService.this,"发送失败，已保存到草稿"+(ErrorReason.reason(reason)=="未知原因"?"":":"+ErrorReason.reason(reason)),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFail(final String s) {
                    // The upload failed, so the photo urls still hold local paths and the draft
                    // keeps them unchanged.
                    saveDrafts(marker);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishService.this,"发送失败，已保存到草稿"+(ErrorReason.reason(s)=="未知原因"?"":":"+ErrorReason.reason(s)),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }else if(marker!=null){
            MapModule.getInstance().putMarker(marker, new MapModule.OnMarkerPutListener() {
                @Override
                public void onPutSuccess(NetMarker maker) {
                    Ln.d("OnPutSuccess:"+new Gson().toJson(maker));
                    Intent intent=new Intent();
                    intent.setAction("BROADCAST_REFRESH_ON_SEND_FINISH");
                    sendBroadcast(intent);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishService.this,"发送成功",Toast.LENGTH_LONG).show();
                            if (MapModule.getInstance().behaviourPutMarker()) {
                                Toast.makeText(PublishService.this,"获得2金币",Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                @Override
                public void onPutFailed(final String reason) {
                    Ln.d("onPutFailed:"+reason);
                    saveDrafts(marker);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PublishService.this,"发送失败，已保存到草稿"+(ErrorReason.reason(reason)=="未知原因"?"":":"+ErrorReason.reason(reason)),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Gives the marker a fresh id and date from System.currentTimeMillis() (two separate reads)
     * before MapModule stores it. This happens on every failure, so a retried draft gets a new id
     * each time.
     */
    public void saveDrafts(UiMarker marker) {
        marker.setId(System.currentTimeMillis()+"");
        marker.setDate(System.currentTimeMillis());
        MapModule.getInstance().addDrafts(marker);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver and the Timer of onCreate.
        unregisterReceiver(mReceiver);
        mTimer.cancel();
    }
}
