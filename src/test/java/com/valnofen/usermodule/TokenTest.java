/*
 * Sets the server's token lifetime below the module's margin and checks that each kind of session
 * gets a new token on request: native, QQ, Weibo and WeChat. It also checks that the server
 * refuses a token already past its end. The lifetime is static server state, so longTokens puts it
 * back after every test. Sign-ins go through UserModule's calls directly, each with a listener
 * that writes its answer into a one-element array that waitUntil polls.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.SPUserManager;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.net.obj.NetUserObject;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.business.weibo.WeiBoLogin;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.UserApi;

/** Tokens the server gives for less than the module's minute of margin count as expired at once. */
public class TokenTest extends UserTestCase {

    @After
    public void longTokens() {
        // Restores the lifetime after each test, because setUpModule does not reset it.
        UserApi.setTokenLifetime(7200L);
    }

    private String token() {
        // Reads what was persisted, so a refresh is checked to have been saved and not only
        // returned.
        return new SPUserManager(app).getToken();
    }

    /** getToken and then getTokenSync each sign in again and give a new token. */
    private void assertRefreshes(String mode) throws Exception {
        assertEquals(mode, UserModule.getInstance().getLoginMode());
        String before = token();
        final Object[] out = new Object[1];
        UserModule.getInstance().getToken(new UserModule.OnReceiveTokenListener() {
            @Override
            public void onReceive(String token, String loginMode) {
                out[0] = token;
            }

            @Override
            public void onError(String err) {
                out[0] = "failure:" + err;
            }
        });
        waitUntil(done(out));
        // A token that differs from the old one and equals the stored one shows the refresh
        // happened and was saved.
        assertNotEquals(before, out[0]);
        assertEquals(token(), out[0]);
        // With a 30 s lifetime the new token is also inside the margin, so getTokenSync must
        // refresh once more and give yet another token.
        assertNotEquals(out[0], UserModule.getInstance().getTokenSync());
    }

    private void oauth(final int which) throws Exception {
        final Object[] out = new Object[1];
        UserModule.OnLoginListener<Boolean> listener = new UserModule.OnLoginListener<Boolean>() {
            @Override
            public void onFailure(String err) {
                out[0] = "failure:" + err;
            }

            @Override
            public void onSuccess(Boolean result) {
                out[0] = result;
            }

            @Override
            public void onCancel() {
                out[0] = "cancel";
            }
        };
        // A plain Activity is built only because loginQQ and loginWeiBo take one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (which == 0) {
            UserModule.getInstance().loginQQ(activity, listener);
        } else if (which == 1) {
            UserModule.getInstance().loginWeiBo(activity, listener);
        } else {
            // WeChat needs no primed account here, since loginWeiXin is given the user and an open
            // id directly.
            NetUserObject user = new NetUserObject();
            user.setNickname("小微");
            UserModule.getInstance().loginWeiXin(user, "wx" + newNickname(), listener);
        }
        waitUntil(done(out));
        // Failure and cancel are stored as strings, so a failing assertion shows which one came
        // back.
        assertEquals(true, out[0]);
    }

    @Test
    public void nativeSessionGetsANewToken() throws Exception {
        UserApi.setTokenLifetime(30L);
        signedUp(newPhone(), "secret1");
        assertRefreshes(Constant.NATIVE_LOGIN_MODE);
    }

    @Test
    public void qqWeiBoAndWeiXinSessionsGetANewToken() throws Exception {
        UserApi.setTokenLifetime(30L);
        QQAuth.setSignedIn("qq" + newNickname(), "小青", "男");
        // The three sign-ins run in one test, each replacing the previous session, so each
        // assertRefreshes checks the mode just set.
        oauth(0);
        assertRefreshes(Constant.QQ_LOGIN_MODE);
        WeiBoLogin.setSignedIn("7" + (System.nanoTime() % 100000000) + ",微博用户");
        oauth(1);
        assertRefreshes(Constant.WEI_BO_LOGIN_MODE);
        oauth(2);
        assertRefreshes(Constant.WEI_XIN_LOGIN_MODE);
    }

    @Test
    public void theServerRefusesAnExpiredToken() throws Exception {
        // A negative lifetime makes the token expire before it is ever used.
        UserApi.setTokenLifetime(-10L);
        signedUp(newPhone(), "secret1");
        User user = UserModule.getInstance().getUser();
        user.setNickname(newNickname());
        final Object[] out = new Object[1];
        UserModule.getInstance().updateUserInfo(user, new Recorder<Boolean>(out));
        waitUntil(done(out));
        assertEquals("failure:token_expired", out[0]);
        // The refusal leaves the stored token in place.
        assertNotNull(token());
    }
}
