/*
 * Runs a QQ login through the Tencent SDK's QQAuth and then fetches the user's QQ profile, turning
 * it into a NetUserObject. loginQQ builds two IUiListeners, one for the authorization step and one
 * for the profile request. If the session is already valid, the login step is skipped and the
 * profile is requested directly. The host Activity must forward its onActivityResult to this class
 * so that the SDK can deliver the login result. Every outcome reaches the caller through
 * QQLoginListener, and onLoginSuccess is called before any profile callback.
 */
package com.valnofen.usermodule.business;

import android.app.Activity;
import android.content.Intent;

import com.valnofen.usermodule.business.net.obj.NetUserObject;
import com.valnofen.usermodule.business.util.Constant;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行QQ登陆模块。
 * 注意，在使用时要在该activity的onActivityResult方法中调用本类的
 * onActivityResult(requestCode, resultCode, data); 语句
 */
public class QQLogin {
    private Activity mActivity;
    private QQAuth mQQAuth;

    /**
     * 构建QQ模块
     *
     * @param activity 将要开始QQ登录的Activity
     */
    public QQLogin(Activity activity) {
        mActivity = activity;
        // The app id comes from Constant, and the application context is used so that the auth
        // instance does not hold the Activity itself.
        mQQAuth = QQAuth.createInstance(Constant.QQ_APP_ID, activity.getApplicationContext());
    }


    /**
     * QQ登录，登录成功后获取用户信息
     *
     * @param loginListener 获取用户信息的回调
     */
    public void loginQQ(final QQLoginListener loginListener) {

        Ln.v("qq登录");
        // The profile listener is created first and declared final so that the login listener
        // below can capture it and start the profile request after a login.
        final IUiListener getUserInfoIuiListener = new IUiListener() {

            @Override
            public void onComplete(Object o) {
                Ln.v("获取用户信息：" + new Gson().toJson(o));
                try {
                    // A null or empty response is reported as a failure without being parsed.
                    if (o == null || o.toString().isEmpty()) {
                        Ln.v("用户信息为空");
                        loginListener.onGetUserInfoFail("用户信息为空");
                        return;
                    }
                    JSONObject userObject = new JSONObject(o.toString());
                    // A response without "ret" makes getInt throw JSONException, which the catch
                    // below turns into onGetUserInfoFail with the exception message.
                    int ret = userObject.getInt("ret");
                    if (ret == 0) {
                        NetUserObject netUserObject = new NetUserObject();
                        String nickName = userObject.optString("nickname");
                        String faceUrl = userObject.optString("figureurl_qq_2");
                        String sex = userObject.optString("gender");
                        Ln.v("第三方信息,性别:" + sex);
                        // Only the exact labels "男" and "女" (after trimming) map to sex 1 and 2;
                        // any other value leaves setSex uncalled.
                        if ("男".equals(sex.trim())) {
                            netUserObject.setSex(1);
                        } else if ("女".equals(sex.trim())) {
                            netUserObject.setSex(2);
                        }
                        netUserObject.setNickname(nickName);
                        netUserObject.setAvatarUrl(faceUrl);
                        Ln.v("从qq中获取到的数据:" + netUserObject.toString());
                        // The open id from the current QQ token is passed as the user id,
                        // alongside the profile.
                        loginListener.onGetUserInfoSuccess(mQQAuth.getQQToken().getOpenId(),
                                netUserObject);
                    } else {
                        Ln.v("QQ getUserInfo 返回码：" + ret + " 错误描述： " + userObject.optString("msg"));
                        // The failure message joins the return code and msg with a comma; for
                        // example, ret -1 with an empty msg gives "-1,".
                        loginListener.onGetUserInfoFail(ret + "," + userObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    Ln.e(e);
                    loginListener.onGetUserInfoFail(e.getMessage());
                }
            }

            @Override
            public void onError(UiError uiError) {
                Ln.v("获取用户信息：" + new Gson().toJson(uiError));
                loginListener.onGetUserInfoFail(new Gson().toJson(uiError));
            }

            @Override
            public void onCancel() {
                loginListener.onGetUserInfoCancel();
            }

        };
        //验证监听器。
        IUiListener loginUiListener = new IUiListener() {

            @Override
            public void onComplete(Object o) {
                loginListener.onLoginSuccess();
                Ln.v("登录成功：" + o.toString());
                // The profile is requested only when an open id is present; otherwise the caller
                // gets onLoginSuccess and no profile callback at all.
                if (mQQAuth != null && mQQAuth.getQQToken().getOpenId() != null) {
                    Ln.v("获取用户信息");
                    UserInfo userInfo =
                            new UserInfo(mActivity, mQQAuth, mQQAuth.getQQToken());
                    userInfo.getUserInfo(getUserInfoIuiListener);
                }
            }

            @Override
            public void onError(UiError uiError) {
                Ln.v("登录失败 result:" + uiError.toString());
                loginListener.onLoginFail(new Gson().toJson(uiError));
            }

            @Override
            public void onCancel() {
                Ln.v("取消登录");
                loginListener.onLoginCancel();
            }
        };
        // An invalid session starts the interactive login with both scopes. A valid session goes
        // straight to the profile request. A null mQQAuth produces no callback.
        if (mQQAuth != null && !mQQAuth.isSessionValid()) {
            mQQAuth.login(mActivity, "get_user_info,get_simple_userinfo", loginUiListener);
        } else if (mQQAuth != null) {
            loginListener.onLoginSuccess();
            new UserInfo(mActivity, mQQAuth, mQQAuth.getQQToken()).getUserInfo(getUserInfoIuiListener);
        }
    }

    /**
     * 在activity的onActivityResult中调用。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mQQAuth != null) {
            // Without this forwarding, the SDK never delivers the login result, so loginUiListener
            // is never called.
            mQQAuth.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Callbacks fall into two stages: login (success, fail, cancel) and then profile retrieval
     * (success, fail, cancel).
     */
    public interface QQLoginListener {
        /**
         * 获取信息失败
         */
        void onGetUserInfoFail(String message);

        /**
         * 取消获取信息
         */
        void onGetUserInfoCancel();

        /**
         * 获取用户信息成功
         */
        void onGetUserInfoSuccess(String id, NetUserObject netUserObject);

        /**
         * 登录失败
         */
        void onLoginFail(String message);

        /**
         * 取消登录
         */
        void onLoginCancel();

        /**
         * 登录成功
         */
        void onLoginSuccess();

    }
}
