/*
 * Signs in with QQ, Weibo and WeChat from LoginActivity after priming each provider's class with
 * an account. Each test then checks the module's login mode, nickname and sex, and that the screen
 * finished with RESULT_OK. A QQ click with no account primed must leave the screen open with no
 * one logged in. WeChat's reply is followed through the chain of entry activities it starts.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.business.weibo.WeiBoLogin;
import com.valnofen.usermodule.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** QQ, Weibo and WeChat sign-in from LoginActivity, through the sign-in stand-ins. */
public class SignInTest extends UserTestCase {

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    /**
     * Waits for LoginActivity to finish and only then reads the module's state, so the same check
     * serves every provider.
     */
    private void assertSignedIn(LoginActivity login, String mode, String nickname, int sex) throws Exception {
        waitForFinish(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(mode, UserModule.getInstance().getLoginMode());
        User user = UserModule.getInstance().getUser();
        assertEquals(nickname, user.getNickname());
        assertEquals(sex, user.getSex());
    }

    @Test
    public void qq() throws Exception {
        String openId = "qq" + newNickname();
        // The test expects this account back as sex 2, with the username qq_ followed by the open
        // id.
        QQAuth.setSignedIn(openId, "小青", "女");
        LoginActivity login = openLogin();
        click(login, R.id.btn_login_QQ);
        assertSignedIn(login, Constant.QQ_LOGIN_MODE, "小青", 2);
        assertEquals("qq_" + openId, UserModule.getInstance().getUser().getUsername());
    }

    @Test
    public void qqCancelledStaysOnScreen() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.btn_login_QQ);
        // setUpModule cleared the QQ account, so this click runs with none primed; idling lets any
        // posted callback run before checking that nothing changed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertFalse(UserModule.getInstance().isLogin());
    }

    @Test
    public void weiBo() throws Exception {
        // A 5 followed by up to eight digits taken from the clock, so each run uses a different
        // id.
        WeiBoLogin.setSignedIn("5" + (System.nanoTime() % 100000000) + ",微博用户");
        LoginActivity login = openLogin();
        click(login, R.id.btn_login_WeiBo);
        assertSignedIn(login, Constant.WEI_BO_LOGIN_MODE, "微博用户", 0);
    }

    @Test
    public void weiXin() throws Exception {
        WXAPIFactory.setSignedIn("wx" + newNickname() + ",小微,1,深圳");
        LoginActivity login = openLogin();
        click(login, R.id.btn_login_WeiXin);
        Intent start = startedBy(login);
        // Building the activity the click started runs it, and it in turn starts the next activity
        // in the chain.
        Activity request = Robolectric.buildActivity(activityOf(start), start).setup().get();
        // WeChat answers <package>.wxapi.WXEntryActivity only
        Intent reply = startedBy(request);
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", reply.getComponent().getClassName());
        // the app's entry hands a sign-in reply on to the user module's
        Activity appEntry = Robolectric.buildActivity(activityOf(reply), reply).setup().get();
        reply = startedBy(appEntry);
        assertEquals(com.jalvatec.easysport.wxapi.WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // Starting the module's entry activity completes the sign-in, which is what finishes
        // LoginActivity.
        Robolectric.buildActivity(activityOf(reply), reply).setup();
        assertSignedIn(login, Constant.WEI_XIN_LOGIN_MODE, "小微", 1);
        assertEquals("深圳", UserModule.getInstance().getUser().getArea().getName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
