/*
 * Gets a share URL for an area in two asynchronous steps. First it asks UserModule for a token,
 * then it runs a GetShareUrlTask that posts the request. The result goes to an
 * OnGetShareUrlListener. onSuccess receives the URL only when the server's result flag is true. A
 * false flag, an exception from the task, or a token error each end in onFailed. So every share
 * call finishes with a single listener callback, provided the token request itself answers once.
 */
package com.valnofen.AigoPm25Map.business.core.share;

import com.valnofen.AigoPm25Map.business.core.share.obj.NetGetShareObj;
import com.valnofen.AigoPm25Map.business.core.share.task.GetShareUrlTask;
import com.valnofen.usermodule.business.UserModule;
import com.velnozo.ln.Ln;

public class ShareModule {

    public  final String CITY_LIST_TYPE = "citylist";
    public final String CURRENT_CITY = "currentcity";

    private static ShareModule mShareModule;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ShareModule getInstance() {
        if (mShareModule == null)
            mShareModule = new ShareModule();
        return mShareModule;
    }

    public void share(final int areaId, final String type, final OnGetShareUrlListener onGetShareUrlListener) {

        // The username is read synchronously, before the token request starts, so a user must
        // already be loaded when share is called.
        final String username = UserModule.getInstance().getUser().getUsername();
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String s, String s1) {
                // The first string from onReceive is passed as the token (the constructor order is
                // areaId, token, types, username); the second string is not used.
                new GetShareUrlTask(areaId, s, type, username) {
                    @Override
                    protected void onSuccess(NetGetShareObj netGetShareObj) throws Exception {
                        super.onSuccess(netGetShareObj);

                        // A response that parsed can still carry a false flag, for example the
                        // failure object the task builds itself for a non-200 status or an empty
                        // body.
                        if (netGetShareObj.getResult().isResult()) {
                            Ln.d("ShareModule : result : " + netGetShareObj.getResult().isResult());
                            onGetShareUrlListener.onSuccess(netGetShareObj.getUrl());
                        } else
                            onGetShareUrlListener.onFailed();


                    }

                    @Override
                    protected void onException(Exception e) throws RuntimeException {
                        super.onException(e);
                        onGetShareUrlListener.onFailed();
                    }
                }.execute();
            }

            @Override
            public void onError(String s) {
                onGetShareUrlListener.onFailed();
            }
        });



    }
}
