/*
 * Runs the module's account operations against URLs held in Constant. Each request method builds a
 * query string, appends a sign computed over that string and the action name, and sends it through
 * the async HTTP client. It then parses the JSON reply with Gson and reports to a listener.
 * Logins, registration and profile calls keep the session in SPUserManager: user, hashed password,
 * token, expiry in milliseconds, login mode and OAuth id. The calls that send a token get it from
 * getToken, which logs in again when a minute or less remains, and changes are announced by
 * broadcasts, so init must run first.
 */
package com.valnofen.usermodule.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.valnofen.usermodule.business.dao.SPUserManager;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.net.obj.NetGetUserInfo;
import com.valnofen.usermodule.business.net.obj.NetGetVerifyCode;
import com.valnofen.usermodule.business.net.obj.NetIsNicknameExist;
import com.valnofen.usermodule.business.net.obj.NetIsUsernameExist;
import com.valnofen.usermodule.business.net.obj.NetLogin;
import com.valnofen.usermodule.business.net.obj.NetLoginOAuth;
import com.valnofen.usermodule.business.net.obj.NetRegisterResult;
import com.valnofen.usermodule.business.net.obj.NetResetPassword;
import com.valnofen.usermodule.business.net.obj.NetUpdateAvatar;
import com.valnofen.usermodule.business.net.obj.NetUpdatePassword;
import com.valnofen.usermodule.business.net.obj.NetUpdateUserInfo;
import com.valnofen.usermodule.business.net.obj.NetUserObject;
import com.valnofen.usermodule.business.util.BusinessUtil;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.business.weibo.NetWeiBoResult;
import com.valnofen.usermodule.business.weibo.WeiBoLogin;
import com.valnofen.usermodule.ui.LoginActivity;
import com.valnofen.usermodule.ui.util.UiConstant;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

/**
 * 用户相关管理，所有账号之间的操作在此类完成
 */
public class UserModule {
    /**
     * Single shared instance, created on the first getInstance call and never reassigned
     * afterwards.
     */
    private static UserModule mUserModule;

    /**
     * Set by init and used for every SPUserManager and every broadcast; sendBroadcast dereferences
     * it, so init must run before any method that stores or broadcasts.
     */
    private Context mContext;
    /**
     * Main-looper handler created by init; only getToken uses it, to deliver the results of a
     * token refresh on the main thread.
     */
    private Handler mHandler;
    /**
     * Held per instance, but several of its setters write static Constant fields rather than
     * fields of this object.
     */
    private UserSettings mUserSettings = new UserSettings();

    /**
     * 初始化Context和主线程Handler
     *
     * @param context
     */
    public void init(Context context){
        // Both the context and the handler are replaced on each call, and the handler is bound to
        // the context's main looper whatever thread calls init.
        this.mContext = context;
        mHandler=new Handler(context.getMainLooper());
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static UserModule getInstance() {
        // The instance is created here without a context; init must still be called on it before
        // requests that store or broadcast.
        if (mUserModule == null) {
            mUserModule = new UserModule();
        }
        return mUserModule;
    }

    /**
     * 初始化AppId和AppKey
     *
     * @param QQ_APP_ID
     * @param QQ_APP_KEY
     * @param WEI_BO_APP_KEY
     * @param WEI_BO_APP_SECRET
     * @param WEI_BO_APP_REDIRECT_URL
     */
    public static void initKeys(String QQ_APP_ID, String QQ_APP_KEY, String WEI_BO_APP_KEY, String WEI_BO_APP_SECRET, String WEI_BO_APP_REDIRECT_URL) {
        // The keys go into static Constant fields, so they apply to every later QQ and Weibo login
        // regardless of instance; the redirect URL is stored as WEI_BO_APP_URL.
        Constant.QQ_APP_ID = QQ_APP_ID;
        Constant.QQ_APP_KEY = QQ_APP_KEY;
        Constant.WEI_BO_APP_KEY = WEI_BO_APP_KEY;
        Constant.WEI_BO_APP_SECRET = WEI_BO_APP_SECRET;
        Constant.WEI_BO_APP_URL = WEI_BO_APP_REDIRECT_URL;
    }

    /**
     * 初始化AppId和AppKey
     * @param WEIXIN_ID
     * @param WEIXIN_SECRET
     */
    public static void initWeiXinKeys(String WEIXIN_ID,String WEIXIN_SECRET,String messageCode){
        // messageCode ends up in Constant.MessageCode, which getEmailVerifyCode sends as the appid
        // parameter whenever it is non-empty.
        Constant.WEI_XIN_APP_ID = WEIXIN_ID;
        Constant.WEI_XIN_APP_SECRET = WEIXIN_SECRET;
        Constant.MessageCode=messageCode;
    }

    /**
     * 登录微信调用
     * @param loginId
     */
    public void loginWeiXin(NetUserObject netUserObject,String  loginId, final OnLoginListener<Boolean> loginListener){
        // Goes straight to the OAuth register-or-login request with the caller's user object;
        // loginId becomes text through "" + loginId, so a null loginId is sent as the text null.
        loginByOAuth(null,netUserObject, Constant.WEI_XIN_LOGIN_MODE, "" + loginId, loginListener);
    }

    /**
     * 获取账号注册时的电话验证码
     *
     * @param phoneNumber    电话号码
     * @param onPostListener 获取结果回调
     */
    public void getPhoneVerifyCode(String phoneNumber, final OnPostListener<NetGetVerifyCode> onPostListener) {
        // Parameters are appended in a fixed order and the sign is computed over the URL built so
        // far, so the sign must be appended last; any parameter added after the sign is computed
        // is left outside the signed string.
        StringBuffer url = new StringBuffer(Constant.URL_SEND_VERIFY_CODE);
        url.append("?action=").append("sendVerifyCode");
        url.append("&phone=").append(phoneNumber);
        String sign = BusinessUtil.createSignParameter(url.toString(), "sendVerifyCode");
        url.append("&sign=").append(sign);
        Ln.d("getPhoneVerifyCode2 url:" + url.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes,"UTF-8");
                    Gson gson = new Gson();
                    NetGetVerifyCode netGetVerifyCode = gson.fromJson(result, NetGetVerifyCode.class);
                    // A null parse result, as Gson gives for an empty body, is reported as
                    // FAIL_NET_NULL instead of being dereferenced.
                    if (netGetVerifyCode == null) {
                        if (onPostListener != null) {
                            onPostListener.onFailure("FAIL_NET_NULL");
                        }
                    } else if (netGetVerifyCode.getResult().isResult()) {
                        if (onPostListener != null) {
                            onPostListener.onSuccess(netGetVerifyCode);
                        }
                    } else {
                        if (onPostListener != null) {
                            onPostListener.onFailure(netGetVerifyCode.getResult().getReason());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Ln.e(e);
                    if (onPostListener != null) {
                        onPostListener.onFailure(e.getMessage());
                    }
                }
            }

            // Network errors and error statuses arrive here; only the throwable's message is
            // passed on, and that message can be null.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (onPostListener != null) {
                    onPostListener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 获取e-mail验证码
     *
     * @param eMail          邮箱
     * @param onPostListener 获取结果回调
     */
    public void getEmailVerifyCode(String eMail, final OnPostListener<NetGetVerifyCode> onPostListener) {
        StringBuffer url = new StringBuffer(Constant.URL_SEND_VERIFY_CODE);
        url.append("?mail=").append(eMail);
        url.append("&action=").append("sendVerifyCode");
        String sign = BusinessUtil.createSignParameter(url.toString(), "sendVerifyCode");
        // appid is appended after the sign has been computed, so it is sent in the URL but is not
        // part of the signed string; it is added only when initWeiXinKeys stored a non-empty
        // message code.
        if(!TextUtils.isEmpty(Constant.MessageCode)){
            url.append("&appid=").append(Constant.MessageCode);
        }
        url.append("&sign=").append(sign);
        Ln.d("getEmailVerifyCode url:" + url.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes,"UTF-8");
                    Gson gson = new Gson();
                    NetGetVerifyCode netGetVerifyCode = gson.fromJson(result, NetGetVerifyCode.class);
                    if (netGetVerifyCode.getResult().isResult()) {
                        if (onPostListener != null) {
                            onPostListener.onSuccess(netGetVerifyCode);
                        }
                    } else {
                        if (onPostListener != null) {
                            onPostListener.onFailure(netGetVerifyCode.getResult().getReason());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Ln.e(e);
                    if (onPostListener != null) {
                        onPostListener.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (onPostListener != null) {
                    onPostListener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 注册账号
     *  @param username      注册账号名
     * @param password      密码，提交前进行MD5加密
     * @param verifyCode    验证码
     * @param identifier    识别号
     * @param listener 注册结果回调
     */
    public void register(String username, String password, String verifyCode, String identifier, final OnPostListener<Boolean> listener) {
        // Only the username and registration source are set on this object, and on success it is
        // what becomes the stored User, so the local profile right after registering carries only
        // these values.
        final NetUserObject netUserObject = new NetUserObject();
        netUserObject.setUsername(username);
        // The registration source is Constant.REG_FROM, set through UserSettings.setRegisterFrom.
        netUserObject.setRegfrom(UserModule.getInstance().userSettings().getRegisterFrom());
        final Gson gson = new Gson();
        // The password is hashed once here; the hash, not the plain text, is sent and stored, and
        // autoLogin later sends that stored hash unchanged.
        final String md5Password = BusinessUtil.createMD5Str(password);
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        try {
            // The user JSON is URL-encoded because it holds braces and quotes; the other
            // parameters are appended as given.
            url.append("?action=").append("UserRegister2").append("&user=").append(URLEncoder.encode(gson.toJson(netUserObject), "UTF-8" ))
                    .append("&password=").append(md5Password).append("&verifyCode=").append(verifyCode)
                    .append("&identifier=").append(identifier);
            String sign = BusinessUtil.createSignParameter(url.toString(), "UserRegister2");
            url.append("&sign=").append(sign);
        } catch (UnsupportedEncodingException e) {
            Ln.e(e);
            listener.onFailure("FAIL_NET_UNSUPPORTED_ENCODING_EXCEPTION");
        }
        Log.d("register=","register:" + username);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    NetRegisterResult netRegisterResult = gson.fromJson(new String(bytes,"UTF-8"), NetRegisterResult.class);
                    if (netRegisterResult.getResult().isResult()) {
                        // On success the local session gets the submitted user, NATIVE login mode
                        // and the hashed password but no token, which is why autoLogin works from
                        // username and password.
                        User user = UserAdapter.getDbUserObject(netUserObject);
                        SPUserManager spUserManager = new SPUserManager(mContext);
                        spUserManager.setUser(user);
                        spUserManager.setLoginMode(Constant.NATIVE_LOGIN_MODE);
                        spUserManager.setPassword(md5Password);
                        if(listener != null){
                            listener.onSuccess(true);
                        }
                        // The broadcast follows the listener call, so receivers find the new
                        // session already stored.
                        sendBroadcast(new Intent("com.valnofen.usermodule.register"));
                    } else {
                        if(listener != null){
                            listener.onFailure(netRegisterResult.getResult().getReason());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Ln.e(e);
                    if(listener != null){
                        listener.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if(listener != null){
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 自动登录
     *
     * @param listener 登录结果回调
     */
    public void autoLogin(final OnPostListener<Boolean> listener) {
        // 注册后还没有 token，所以看保存的用户名和密码
        final String username = getUser().getUsername();
        SPUserManager spUserManager = new SPUserManager(mContext);
        String password = spUserManager.getPassword();
        // Both values are required; if either is missing the method ends with FAIL_NET_NEVER_LOGIN
        // and sends no request.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (listener != null) {
                listener.onFailure("FAIL_NET_NEVER_LOGIN");
            }
            return;
        }
        // The stored password is already an MD5 hash, so it goes to loginNoMD5 without hashing
        // again, whereas login hashes first because it receives plain text.
        loginNoMD5(null,username, password, new OnPostListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The autoLogin broadcast goes out as soon as the token is stored, before the
                // profile fetch finishes, so receivers may still read the previous stored user.
                Intent intent = new Intent("com.valnofen.usermodule.autoLogin");
                sendBroadcast(intent);
                // Overall success waits for getUserInfo to succeed and overwrite the stored user;
                // a profile failure fails the auto login even though the new token is already
                // saved.
                getUserInfo(username, new OnPostListener<User>() {
                    @Override
                    public void onSuccess(User result) {
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        if (listener != null) {
                            listener.onFailure(err);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String err) {
                if (listener != null) {
                    listener.onFailure(err);
                }
            }
        });

    }

    /**
     * 进行登录
     *
     * @param username 用户名
     * @param password 密码
     * @param listener 登录结果回调
     */
    public void login(final String username, String password, final OnPostListener<Boolean> listener) {
        // Hashes the plain password once so the same hash is sent now and saved for later
        // autoLogin and native token refresh.
        final String md5Password = BusinessUtil.createMD5Str(password);
        loginNoMD5(null,username, md5Password, new OnPostListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // Username and hash are saved only after the server accepted them, so a failed
                // login leaves the earlier credentials untouched.
                SPUserManager spUserManager = new SPUserManager(mContext);
                spUserManager.setUsername(username);
                spUserManager.setPassword(md5Password);
                // On success the order is: token stored by loginNoMD5, credentials stored here,
                // profile fetched and stored by getUserInfo, then the listener and the login
                // broadcast.
                getUserInfo(username, new OnPostListener<User>() {
                    @Override
                    public void onSuccess(User result) {
                        listener.onSuccess(true);
                        Intent intent = new Intent("com.valnofen.usermodule.login");
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String err) {
                        listener.onFailure(err);
                    }
                });

            }

            @Override
            public void onFailure(String err) {
                if (listener != null) {
                    listener.onFailure(err);
                }
            }
        });

    }


    /**
     * Sends UserLogin with a password that must already be hashed. client may be null to get a new
     * async client, or a SyncHttpClient from getTokenSync so the call blocks until the token is
     * stored.
     */
    private void loginNoMD5(AsyncHttpClient client,String username, String password, final OnPostListener<Boolean> listener) {
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        url.append("?action=").append("UserLogin").append("&username=").append(username)
                .append("&password=").append(password);
        String sign = BusinessUtil.createSignParameter(url.toString(), "UserLogin");
        url.append("&sign=").append(sign);
        Ln.d("loginNoMD5:" + username);

        if(client == null){
            client=new AsyncHttpClient();
        }
        // The only request in this class that passes mContext to the client.
        client.get(mContext, url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes,"UTF-8");
                    Ln.d("LoginSuccess");
                    NetLogin netLogin = gson.fromJson(result, NetLogin.class);
                    if (netLogin.getResult().isResult()) {
                        SPUserManager spUserManager = new SPUserManager(mContext);
                        // Token and expiry are written together; getToken treats a stored expiry
                        // of 0 or below as no session.
                        spUserManager.setToken(netLogin.getToken());
                        // The server expiry is in seconds and is stored as milliseconds so
                        // getToken can compare it with System.currentTimeMillis; 2,000,000,000
                        // becomes 2,000,000,000,000, and the long literal keeps the product out of
                        // int range.
                        spUserManager.setExpire(netLogin.getExpire() * 1000L);
                        // Every successful password login sets the mode to NATIVE, which makes
                        // getToken refresh by resending username and hash.
                        spUserManager.setLoginMode(Constant.NATIVE_LOGIN_MODE);
                        if (listener != null) {
                            listener.onSuccess(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(netLogin.getResult().getReason());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    listener.onFailure("FAIL_NET_UNSUPPORTED_ENCODING_EXCEPTION");
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e("LoginFail:" + throwable.getMessage());
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 获取当前账号用户信息
     *
     * @param listener
     */
    public void getMineUserInfo(final OnPostListener<User> listener) {
        // isLogin only checks that a username and token are stored, not their expiry, so an
        // expired token still passes this gate.
        if (!isLogin()) {
            if (listener != null) {
                listener.onFailure("FAIL_NET_NEVER_LOGIN");
            }
        } else {
            SPUserManager spUserManager = new SPUserManager(mContext);
            // The stored user is captured before the fetch, because getUserInfo overwrites it with
            // the server copy before calling back.
            final User oldUser = spUserManager.getUser();
            getUserInfo(oldUser.getUsername(), new OnPostListener<User>() {
                @Override
                public void onSuccess(User user) {
                    if (listener != null) {
                        listener.onSuccess(user);
                    }
                    // The update broadcast is sent only when the fresh user differs from the
                    // previous one according to User.equals.
                    if (oldUser != null && !oldUser.equals(user)) {
                        sendBroadcast(new Intent("com.valnofen.usermodule.user_info_update"));
                    }

                }

                @Override
                public void onFailure(String err) {
                    if (listener != null) {
                        listener.onFailure(err);
                    }
                }
            });
        }

    }

    /**
     * 获取用户信息
     *
     * @param username 用户名
     * @param listener 获取结果回调
     */
    public void getUserInfo(String username, final OnPostListener<User> listener) {
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        // The profile is chosen by username alone; no token is sent.
        url.append("?action=").append("GetUserInfo").append("&username=").append(username);
        String sign = BusinessUtil.createSignParameter(url.toString(), "GetUserInfo");
        url.append("&sign=").append(sign);
        Ln.d("getUserInfo:" + url.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        // Sent as POST but with every parameter in the query string, like the other POST requests
        // in this class.
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetGetUserInfo getUserInfo = gson.fromJson(new String(bytes), NetGetUserInfo.class);
                if (getUserInfo.getResult().isResult()) {
                    // Any successful fetch replaces the stored user with the returned one, even
                    // when username is not the logged-in account.
                    User user = UserAdapter.getDbUserObject(getUserInfo.getUser());
                    SPUserManager spUserManager = new SPUserManager(mContext);
                    spUserManager.setUser(user);
                    if (listener != null) {
                        listener.onSuccess(user);
                    }
                } else {
                    Ln.e("getUserInfo:" + getUserInfo.getResult().getReason());
                    if (listener != null) {
                        listener.onFailure(getUserInfo.getResult().getReason());
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });

    }

    /**
     * 更新个人信息
     *
     * @param user     用户
     * @param listener 更新结果回调
     */
    public void updateUserInfo(final User user, final OnPostListener<Boolean> listener) {
        Ln.d("updateUserInfo");
        // The token is obtained first, refreshed if it is near expiry, and only then does the
        // private overload send the update.
        getToken(new OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginPlatform) {
                Ln.d("onReceiveToken");
                updateUserInfo(user, token, listener);

            }

            @Override
            public void onError(String err) {
                listener.onFailure(err);
            }
        });
    }

    /**
     * Converts the User to its network form and sends it as URL-encoded JSON together with the
     * token.
     */
    private void updateUserInfo(final User user, String token, final OnPostListener<Boolean> listener) {
        NetUserObject netUserObject = UserAdapter.getNetUserObject(user);
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        try {
            url.append("?action=").append("UpdateUserInfo").append("&token=").append(token)
                    .append("&user=").append(URLEncoder.encode(gson.toJson(netUserObject), "UTF-8" ));
        } catch (UnsupportedEncodingException e) {
            Ln.e(e);
            if(listener != null){
                listener.onFailure(e.getMessage());
            }
        }
        String sign = BusinessUtil.createSignParameter(url.toString(), "UpdateUserInfo");
        url.append("&sign=").append(sign);
        Ln.d("updateUserInfo:" + user.getUsername());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetUpdateUserInfo updateUserInfo = gson.fromJson(new String(bytes), NetUpdateUserInfo.class);
                if (updateUserInfo.getResult().isResult()) {
                    SPUserManager spUserManager = new SPUserManager(mContext);
                    // The stored user is replaced with the caller's User object, not with anything
                    // from the reply.
                    spUserManager.setUser(user);
                    listener.onSuccess(true);
                    // The broadcast follows the listener call, so receivers read the updated
                    // stored user.
                    Intent intent = new Intent("com.valnofen.usermodule.user_info_update");
                    sendBroadcast(intent);
                } else {
                    Ln.e("updateUserInfo:" + updateUserInfo.getResult().getReason());
                    listener.onFailure(updateUserInfo.getResult().getReason());
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                listener.onFailure(throwable.getMessage());
            }
        });
    }

    /**
     * Every broadcast goes through the context from init and carries only an action string, no
     * extras.
     */
    private void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    /**
     * QQ登录
     *
     * @param activity
     * @param listener
     * @return
     */
    public QQLogin loginQQ(Activity activity, final OnLoginListener<Boolean> listener) {
        QQLogin qqLogin = new QQLogin(activity);
        // Results arrive in two stages, authorization and then the profile; the module's own login
        // request is sent only after the profile stage.
        qqLogin.loginQQ(new QQLogin.QQLoginListener() {
            @Override
            public void onLoginSuccess() {
                // 登录在获取到用户信息后继续进行
            }

            @Override
            public void onLoginFail(String er) {
                listener.onFailure(er);
            }

            @Override
            public void onLoginCancel() {
                listener.onCancel();
            }

            @Override
            public void onGetUserInfoSuccess(String authId, NetUserObject netUserObject) {
                // The OAuth id is saved before the request, so it stays stored even if the server
                // login fails; loginByOAuth saves it again on success.
                SPUserManager spUserManager = new SPUserManager(mContext);
                spUserManager.setOauthId(authId);
                // Nicknames longer than UiConstant.MAX_NICKNAME_LEN are cut to that length; with a
                // limit of 10, a 15-character nickname keeps its first 10 characters.
                if(netUserObject.getNickname()!= null && netUserObject.getNickname().length()>UiConstant.MAX_NICKNAME_LEN){
                    netUserObject.setNickname(netUserObject.getNickname().substring(0,UiConstant.MAX_NICKNAME_LEN));
                }
                // Constant.QQ_PLATFORM is sent as the platform and is also what loginByOAuth
                // stores as the login mode.
                loginByOAuth(null,netUserObject, Constant.QQ_PLATFORM, authId,listener);
            }

            @Override
            public void onGetUserInfoFail(String err) {
                listener.onFailure(err);
            }

            @Override
            public void onGetUserInfoCancel() {
                // A cancel at the profile stage is reported as a failure with the text cancel, not
                // through onCancel.
                listener.onFailure("cancel");
            }
        });
        return qqLogin;
    }

    /**
     * 微博登录
     *
     * @param activity
     * @param listener
     * @return
     */
    public WeiBoLogin loginWeiBo(Activity activity, final OnLoginListener<Boolean> listener) {
        WeiBoLogin weiBoLogin = new WeiBoLogin(activity);
        weiBoLogin.login(new WeiBoLogin.WeiBoListener() {
            @Override
            public void onWeiBoLogin(String token, String uid) {
                // The token and uid are only logged here; the login continues in onWeiBoGetInfo.
                Ln.d("onWeiBoLogin:" + "" + "," + "uid:" + uid );
            }

            @Override
            public void onWeiBoLoginError(String error) {
                Ln.d("onWeiBoLoginError:" + error);
                listener.onFailure(error);
            }

            @Override
            public void onWeiBoLoginCancel() {
                Ln.d("onWeiBoLoginCancel");
                listener.onCancel();
            }

            @Override
            public void onWeiBoGetInfo(NetWeiBoResult result) {
                Ln.d("onWeiBoGetInfo:" + new Gson().toJson(result));
                // Only the nickname and avatar URL are taken from the Weibo profile.
                NetUserObject netUserObject = new NetUserObject();
                if(result.getName()!= null && result.getName().length()>UiConstant.MAX_NICKNAME_LEN){
                    result.setName(result.getName().substring(0,UiConstant.MAX_NICKNAME_LEN));
                }
                netUserObject.setNickname(result.getName());
                netUserObject.setAvatarUrl(result.getProfile_image_url());
                // The numeric id is turned into text through "" + ..., and
                // Constant.WEI_BO_PLATFORM is sent as the platform.
                loginByOAuth(null,netUserObject, Constant.WEI_BO_PLATFORM, "" + result.getId(), listener);
            }

            @Override
            public void onWeiBoGetInfoError(String error) {
                Ln.d("onWeiBoGetInfoError:" + error);
                listener.onFailure(error);
            }
        });
        return weiBoLogin;
    }

    /**
     * Registers or logs in an OAuth account in one request, and the reply carries user, token and
     * expiry. client may be null for a new async client or a SyncHttpClient to block; getTokenSync
     * passes a null listener.
     */
    private void loginByOAuth(AsyncHttpClient client ,NetUserObject userObject, final String platform, final String oauthUserId, final OnLoginListener<Boolean> listener) {
        // Changes the caller's object: its registration source is overwritten before
        // serialization.
        userObject.setRegfrom(UserModule.getInstance().userSettings().getRegisterFrom());
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        try {
            url.append("?action=").append("UserRegisterByOAuth").append("&oauthPlatform=").append(platform)
                    .append("&oauthUserId=").append(oauthUserId)
                    .append("&user=").append(URLEncoder.encode(gson.toJson(userObject), "UTF-8" ));
            String sign = BusinessUtil.createSignParameter(url.toString(), "UserRegisterByOAuth");
            url.append("&sign=").append(sign);
            Ln.d("loginByOAuth:" + url.toString());
        } catch (UnsupportedEncodingException e) {
            Ln.e(e);
            listener.onFailure(e.getMessage());
        }
        if(client == null){
            client=new AsyncHttpClient();
        }
        // Sent as POST with every parameter in the query string.
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetLoginOAuth netLoginOAuth;
                try {
                    netLoginOAuth = gson.fromJson(new String(bytes,"UTF-8"), NetLoginOAuth.class);
                } catch (UnsupportedEncodingException e) {
                    Ln.e(e);
                    if(listener != null){
                        listener.onFailure(e.getMessage());
                    }
                    return;
                }
                if (netLoginOAuth.getResult().isResult()) {
                    // On success the whole session is replaced with the server user, login mode,
                    // token, expiry in milliseconds and OAuth id, before the listener and the
                    // login broadcast run.
                    User user = UserAdapter.getDbUserObject(netLoginOAuth.getUser());
                    SPUserManager spUserManager = new SPUserManager(mContext);
                    spUserManager.setUser(user);
                    // The platform string serves as the login mode that getToken later compares
                    // with its mode constants.
                    spUserManager.setLoginMode(platform);
                    spUserManager.setToken(netLoginOAuth.getToken());
                    spUserManager.setExpire(netLoginOAuth.getExpire() * 1000L);
                    spUserManager.setOauthId(oauthUserId);
                    Ln.d("loginByOAuth token received");
                    if (listener != null) {
                        listener.onSuccess(true);
                    }
                    Intent intent = new Intent("com.valnofen.usermodule.login");
                    sendBroadcast(intent);
                } else {
                    if (listener != null) {
                        listener.onFailure(netLoginOAuth.getResult().getReason());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param password   新密码
     * @param verifyCode 验证码
     * @param listener   重置结果回调
     */
    public void resetPassword(String username, String password, String verifyCode, String identifier, final OnPostListener<Boolean> listener) {
        // No token is sent; the request carries the verify code and identifier instead, and the
        // locally stored password hash is left as it was.
        final String md5Password = BusinessUtil.createMD5Str(password);
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        url.append("?action=").append("UpdateUserPassword2").append("&username=").append(username)
                .append("&password=").append(md5Password).append("&verifyCode=").append(verifyCode)
                .append("&identifier=").append(identifier);
        String sign = BusinessUtil.createSignParameter(url.toString(), "UpdateUserPassword2");
        url.append("&sign=").append(sign);
        Ln.d("resetPassword:" + username);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetResetPassword findPassword ;
                try {
                    findPassword = gson.fromJson(new String(bytes,"UTF-8"), NetResetPassword.class);
                } catch (UnsupportedEncodingException e) {
                    Ln.e(e);
                    if(listener != null){
                        listener.onFailure(e.getMessage());
                    }
                    return;
                }
                if (findPassword.getResult().isResult()) {
                    if(listener != null){
                        listener.onSuccess(true);
                    }
                    sendBroadcast(new Intent("com.valnofen.usermodule.reset_password"));
                } else {
                    if(listener != null){
                        listener.onFailure(findPassword.getResult().getReason());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                listener.onFailure(throwable.getMessage());
            }
        });
    }

    /**
     * 更新密码
     *
     * @param oldPassword 旧的密码
     * @param newPassword 新的密码
     * @param listener    更新结果回调
     */
    public void updatePassword(final String oldPassword, final String newPassword, final OnPostListener<Boolean> listener) {
        // Both passwords are hashed in the private overload, only after a usable token has been
        // obtained.
        getToken(new OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginPlatform) {
                updatePassword(oldPassword, newPassword, token, listener);
            }

            @Override
            public void onError(String err) {
                listener.onFailure(err);
            }
        });
    }

    private void updatePassword(String oldPassword, String newPassword, String token, final OnPostListener<Boolean> listener) {
        // Both are hashed with the same function that login and register use.
        final String md5PasswordOld = BusinessUtil.createMD5Str(oldPassword);
        final String md5PasswordNew = BusinessUtil.createMD5Str(newPassword);
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        url.append("?action=").append("UpdateUserPassword").append("&token=").append(token)
                .append("&oldpassword=").append(md5PasswordOld).append("&password=").append(md5PasswordNew);
        String sign = BusinessUtil.createSignParameter(url.toString(), "UpdateUserPassword");
        url.append("&sign=").append(sign);
        Ln.d("updatePassword");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetUpdatePassword updatePassword = gson.fromJson(new String(bytes), NetUpdatePassword.class);
                if (updatePassword.getResult().isResult()) {
                    listener.onSuccess(true);
                    SPUserManager spUserManager = new SPUserManager(mContext);
                    // The new hash replaces the stored one so later autoLogin and native token
                    // refresh use the changed password.
                    spUserManager.setPassword(md5PasswordNew);
                    Intent intent = new Intent("com.valnofen.usermodule.update_password");
                    sendBroadcast(intent);
                } else {
                    if (listener != null) {
                        listener.onFailure(updatePassword.getResult().getReason());
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 获取Token
     *
     * @param listener 获取结果回调
     */
    public void getToken(final OnReceiveTokenListener listener) {
        final SPUserManager spUserManager = new SPUserManager(mContext);
        final String token = spUserManager.getToken();
        long expire = spUserManager.getExpire();
        // A missing token, or an expiry of 0 or less, counts as no session and goes to onError
        // with FAIL_NET_NEVER_LOGIN.
        if (token != null && expire > 0) {
            final User user = spUserManager.getUser();
            final String loginMode = spUserManager.getLoginMode();
            // remaining is the milliseconds left before expiry; at 60000 or less the token is
            // renewed first. With expire = now + 45000 it is 45000 and a refresh follows; with now
            // + 120000 it is 120000 and the stored token is returned at once.
            long remaining = expire - System.currentTimeMillis();
            if (remaining <= 60000) {
                Ln.d("Token is out of time:" + expire + "," + "currentTime:" + System.currentTimeMillis() + "," + "remaining:" + remaining);
                // The refresh depends on how the session began: native logins resend the stored
                // username and hash, OAuth logins repeat the OAuth request with the stored user
                // and OAuth id.
                if (loginMode.equals(Constant.NATIVE_LOGIN_MODE)) {
                    Ln.d("Native login mode");
                    loginNoMD5(null,user.getUsername(), spUserManager.getPassword(), new OnPostListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // Refresh results are posted to the main-thread handler, and the token
                            // is read back from storage, where loginNoMD5 has just written it.
                            mHandler.post(new Runnable(){
                                @Override
                                public void run() {
                                    listener.onReceive(spUserManager.getToken(),loginMode);
                                }
                            });
                        }

                        @Override
                        public void onFailure(final String err) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(err);
                                }
                            });
                        }
                    });
                } else if (loginMode.equals(Constant.QQ_LOGIN_MODE) || loginMode.equals(Constant.WEI_XIN_LOGIN_MODE)) {
                    // QQ and WeiXin sessions are refreshed with the stored loginMode itself sent
                    // as the platform.
                    Ln.d("qq/weixin login mode");
                    NetUserObject netUserObject = UserAdapter.getNetUserObject(user);
                    loginByOAuth(null,netUserObject, loginMode, spUserManager.getOauthId(), new OnLoginListener<Boolean>() {
                        @Override
                        public void onFailure(final String err) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(err);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            mHandler.post(new Runnable(){
                                @Override
                                public void run() {
                                    listener.onReceive(spUserManager.getToken(), loginMode);
                                }
                            });
                        }

                        // loginByOAuth never calls onCancel, so this stays empty.
                        @Override
                        public void onCancel() {

                        }
                    });
                } else if (loginMode.equals(Constant.WEI_BO_LOGIN_MODE)) {
                    Ln.d("wei bo login mode");
                    NetUserObject netUserObject = UserAdapter.getNetUserObject(user);
                    // Weibo sessions are refreshed with Constant.WEI_BO_PLATFORM rather than the
                    // stored mode string.
                    loginByOAuth(null,netUserObject, Constant.WEI_BO_PLATFORM, spUserManager.getOauthId(), new OnLoginListener<Boolean>() {
                        @Override
                        public void onFailure(final String err) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(err);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onReceive(spUserManager.getToken(), loginMode);
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } else {
                Ln.d("Token is not out of time:" + expire + "," + "currentTime:" + System.currentTimeMillis());
                // A token that is still valid is delivered at once on the calling thread, unlike
                // refreshed tokens, which arrive later through the handler.
                listener.onReceive(spUserManager.getToken(),loginMode);
            }
        } else {
            listener.onError("FAIL_NET_NEVER_LOGIN");
            Ln.d("Token is null");
        }

    }

    /**
     * 获取Token,同步方法
     *
     * @return 获得的token字符串
     */
    public String getTokenSync() {
        // Uses the same expiry rule as getToken, but each refresh runs through a SyncHttpClient
        // and finishes, storing the new token, before the token is reread below; the calling
        // thread blocks meanwhile.
        SPUserManager spUserManager = new SPUserManager(mContext);
        String token = spUserManager.getToken();
        long expire = spUserManager.getExpire();
        if (token != null && expire > 0) {
            final User user = spUserManager.getUser();
            String loginMode = spUserManager.getLoginMode();
            long remaining = expire - System.currentTimeMillis();
            if (remaining <= 60000) {
                Ln.d("Token is out of time:" + expire + "," + "currentTime:" + System.currentTimeMillis() + "," + "remaining:" + remaining);
                if (loginMode.equals(Constant.NATIVE_LOGIN_MODE)) {
                    Ln.d("Native login mode");
                    // No listener is given; loginNoMD5 skips listener calls when it is null, both
                    // on a normal reply and on a network failure.
                    loginNoMD5(new SyncHttpClient(),user.getUsername(), spUserManager.getPassword(), null);
                    Ln.d("token2 refreshed");
                } else if (loginMode.equals(Constant.QQ_LOGIN_MODE) || loginMode.equals(Constant.WEI_XIN_LOGIN_MODE)) {
                    Ln.d("qq/weixin login mode");
                    NetUserObject netUserObject = UserAdapter.getNetUserObject(user);
                    loginByOAuth(new SyncHttpClient(),netUserObject, loginMode, spUserManager.getOauthId(), null);
                } else if (loginMode.equals(Constant.WEI_BO_LOGIN_MODE)) {
                    Ln.d("wei bo login mode");
                    NetUserObject netUserObject = UserAdapter.getNetUserObject(user);
                    loginByOAuth(new SyncHttpClient(),netUserObject, Constant.WEI_BO_PLATFORM, spUserManager.getOauthId(), null);
                }
            }
            // Reread after any refresh, so this is the new token if one arrived, or the old one if
            // the refresh failed or no mode branch matched.
            token=spUserManager.getToken();
        } else {
            Ln.d("Token is null");
            token=null;
        }
        return token;
    }

    /**
     * 获取当前登录方式
     *
     * @return
     */
    public String getLoginMode() {
        // Returns the mode stored by the last successful login: NATIVE for password logins or the
        // platform string for OAuth logins.
        SPUserManager spUserManager = new SPUserManager(mContext);
        return spUserManager.getLoginMode();
    }

    /**
     * 判断用户名是否已经存在
     *
     * @param username 用户名
     * @param listener 判断结果回调
     */
    public void isUsernameExist(String username, final OnPostListener<Boolean> listener) {
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        try {
            // The username is URL-encoded before signing, so the sign covers the encoded form that
            // is actually sent.
            url.append("?action=").append("UserNameExist").append("&username=").append(URLEncoder.encode(username, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = BusinessUtil.createSignParameter(url.toString(), "UserNameExist");
        url.append("&sign=").append(sign);
        Ln.d("isUsernameExist:" + url.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetIsUsernameExist isUsernameExist = gson.fromJson(new String(bytes), NetIsUsernameExist.class);
                if (isUsernameExist.getResult().isResult()) {
                    if (listener != null) {
                        // A successful check reports existence through onSuccess, true when the
                        // name is taken; only a failed check goes to onFailure.
                        listener.onSuccess(isUsernameExist.isExist());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(isUsernameExist.getResult().getReason());
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 判断昵称是否存在
     *
     * @param nickname 昵称
     * @param listener 判断结果回调
     */
    public void isNicknameExist(String nickname, final OnPostListener<Boolean> listener) {
        final Gson gson = new Gson();
        StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
        try {
            // Same scheme as isUsernameExist: the nickname is encoded before signing and existence
            // comes back through onSuccess.
            url.append("?action=").append("NickNameExist").append("&nickname=").append(URLEncoder.encode(nickname, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sign = BusinessUtil.createSignParameter(url.toString(), "NickNameExist");
        url.append("&sign=").append(sign);
        Ln.d("isNicknameExist:" + url.toString());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                NetIsNicknameExist netIsNicknameExist = gson.fromJson(new String(bytes), NetIsNicknameExist.class);
                if (netIsNicknameExist.getResult().isResult()) {
                    if (listener != null) {
                        listener.onSuccess(netIsNicknameExist.isExist());
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(netIsNicknameExist.getResult().getReason());
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Ln.e(throwable);
                if (listener != null) {
                    listener.onFailure(throwable.getMessage());
                }
            }
        });
    }

    /**
     * 上传头像文件
     *
     * @param filePath 文件路径
     * @param listener  上传文件回调
     */
    public void uploadAvatarImage(String filePath, FileUploader.FileUploadListener listener) {
        // Only uploads the file and reports to the FileUploader listener; the account and the
        // stored avatar change only through updateAvatarUrl.
        final FileUploader fileUploader = new FileUploader(listener, Constant.URL_UPLOAD_FILE, filePath);
        fileUploader.upload();
    }

    /**
     * 更新用户头像地址
     *
     * @param avatarUrl 头像地址
     * @param postListener  更新结果回调
     */
    public void updateAvatarUrl(final String avatarUrl, final OnPostListener<Boolean> postListener) {
        getToken(new OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginPlatform) {
                final Gson gson = new Gson();
                StringBuffer url = new StringBuffer(Constant.URL_ACCOUNT);
                // The avatarUrl passed in is what gets signed, sent and, on success, saved
                // locally.
                url.append("?action=").append("UpdateUserAvatar").append("&token=").append(token)
                        .append("&avatarUrl=").append(avatarUrl);
                String sign = BusinessUtil.createSignParameter(url.toString(), "UpdateUserAvatar");
                url.append("&sign=").append(sign);
                Ln.d("updateAvatarUrl:" + avatarUrl);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(url.toString(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        NetUpdateAvatar avatar = gson.fromJson(new String(bytes), NetUpdateAvatar.class);
                        if (avatar.getResult().isResult()) {
                            SPUserManager spUserManager = new SPUserManager(mContext);
                            spUserManager.setAvatarUrl(avatarUrl);
                            // The broadcast and the success call both sit inside the listener
                            // check, so with a null listener no upload_image_success broadcast is
                            // sent.
                            if (postListener != null) {
                                Intent intent = new Intent("com.valnofen.usermodule.upload_image_success");
                                sendBroadcast(intent);
                                postListener.onSuccess(true);

                            }
                        } else {
                            if (postListener != null) {
                                postListener.onFailure(avatar.getResult().getReason());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        if (postListener != null) {
                            postListener.onFailure(throwable.getMessage());
                        }
                        Ln.e(throwable);
                    }
                });
            }

            @Override
            public void onError(String err) {
                if (postListener != null) {
                    postListener.onFailure(err);
                }
            }
        });
    }

    /**
     * 判断当前用户是否已经存在了登录状态
     *
     * @return
     */
    public boolean isLogin() {
        SPUserManager spUserManager = new SPUserManager(mContext);
        // Needs both a non-empty username and a non-empty token; expiry is not checked here, so
        // getToken may still have to refresh.
        return spUserManager.getUsername() != null && !spUserManager.getUsername().isEmpty() &&
                spUserManager.getToken() != null && !spUserManager.getToken().isEmpty();
    }

    /**
     * 执行注销操作，删除所有和用户信息相关的字段
     */
    public void logout() {
        SPUserManager spUserManager = new SPUserManager(mContext);
        // Every stored session value is cleared before the broadcast, so logout receivers see an
        // empty session.
        spUserManager.removeAll();
        Intent intent = new Intent("com.valnofen.usermodule.logout");
        sendBroadcast(intent);
    }

    /**
     * 获得当前用户信息
     *
     * @return
     */
    public User getUser() {
        SPUserManager spUserManager = new SPUserManager(mContext);
        return spUserManager.getUser();
    }

    /**
     * 设置是否显示没网络弹框的Flags
     *
     * @param isShow
     */
    public void setIsShowNoInternet(boolean isShow) {
        // Static flag, so the setting applies to LoginActivity process-wide, not per instance.
        LoginActivity.isShowNoInternet = isShow;
    }

    /**
     * Returns the same object each time, so fluent setters chained on it change the live settings.
     */
    public UserSettings userSettings() {
        return mUserSettings;
    }

    /**
     * onReceive gets the token and the stored login mode; onError gets a reason such as
     * FAIL_NET_NEVER_LOGIN or a server or network message.
     */
    public interface OnReceiveTokenListener {
        void onReceive(String token, String loginMode);

        void onError(String err);
    }

    /**
     * Used by the social logins: onCancel is called when the QQ or Weibo authorization is
     * cancelled, while every other problem goes to onFailure.
     */
    public interface OnLoginListener<T> {
        void onFailure(String err);

        void onSuccess(T result);

        void onCancel();
    }

    /**
     * onFailure receives a server reason, a throwable message or one of the FAIL_NET_ codes.
     */
    public interface OnPostListener<T> {
        void onSuccess(T result);

        void onFailure(String err);
    }

    /**
     * Fluent settings: four values live on the object, while the URL, SMS number and
     * registration-source setters write static Constant fields shared by the whole process.
     */
    public static class UserSettings {
        /**
         * Defaults to false and is set through confirmOnBack.
         */
        private boolean conformOnBack = false;
        private boolean backOnLogin = true;
        /**
         * Both switches start at ALL.
         */
        private LOGIN_PLATFORM loginPlatformSwitch = LOGIN_PLATFORM.ALL;
        private LOGIN_WAYS loginWaySwitch = LOGIN_WAYS.ALL;

        public UserSettings() {
        }

        public boolean isConformOnBack() {
            return conformOnBack;
        }

        public UserSettings confirmOnBack(boolean conformOnBack) {
            this.conformOnBack = conformOnBack;
            return this;
        }

        public boolean isBackOnLogin() {
            return backOnLogin;
        }

        public UserSettings backOnLogin(boolean backOnLogin) {
            this.backOnLogin = backOnLogin;
            return this;
        }

        public  LOGIN_PLATFORM getLoginPlatformSwitch() {
            return loginPlatformSwitch;
        }

        public  UserSettings loginPlatformSwitch( LOGIN_PLATFORM loginPlatformSwitch) {
            this.loginPlatformSwitch = loginPlatformSwitch;
            return this;
        }

        public  LOGIN_WAYS getLoginWaySwitch() {
            return loginWaySwitch;
        }

        public  UserSettings loginWaySwitch( LOGIN_WAYS loginWaySwitch) {
            this.loginWaySwitch = loginWaySwitch;
            return this;
        }
        /**
         * Constant.URL_ACCOUNT is read each time a request URL is built, so a change affects only
         * requests started afterwards.
         */
        public UserSettings setUrlAccount( String url){
            Constant.URL_ACCOUNT=url;
            return this;
        }
        /**
         * Base URL for both verify-code requests.
         */
        public UserSettings setVerifyCode( String url){
            Constant.URL_SEND_VERIFY_CODE=url;
            return this;
        }
        /**
         * Target URL for uploadAvatarImage.
         */
        public UserSettings setUploadFile( String url){
            Constant.URL_UPLOAD_FILE=url;
            return this;
        }
        /**
         * 设置接收短信号码用于注册
         */
        public UserSettings setSMSNumber(String smsNumber) {
            Constant.RECEIVER_SMS_NUMBER = smsNumber;
            return this;
        }

        /**
         * Returns void, so it ends a fluent chain; the value is sent as regfrom by register and
         * loginByOAuth.
         */
        public void setRegisterFrom( String registerFrom){
            Constant.REG_FROM = registerFrom;
        }

        public String getRegisterFrom(){
            return Constant.REG_FROM;
        }

        /**
         * Values for loginWaySwitch, whose default is ALL.
         */
        public static enum LOGIN_WAYS{
            PHONE,EMAIL,ALL
        }
        public static enum LOGIN_PLATFORM{
            QQ,WEI_BO,ALL,NONE
        }
    }
}
