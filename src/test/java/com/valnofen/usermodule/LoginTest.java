/*
 * Drives the login screen with an account that has just signed up. openLogin signs up, logs out
 * and fills in the phone. Each test then types a password and presses the login button. The right
 * password must close the screen with RESULT_OK and leave the user signed in. A wrong one must
 * show a toast, keep the screen open and leave the user signed out.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends UserTestCase {

    private LoginActivity openLogin() throws Exception {
        String phone = signedUp(newPhone(), "secret1");
        // Logging out first means any signed-in state afterwards must come from this screen.
        UserModule.getInstance().logout();
        // setup() takes the activity through create, start and resume, so its views are ready for
        // typing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        type(login, R.id.et_1_login_email, phone);
        return login;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.et_1_login_pwd, "secret1");
        click(login, R.id.btn_1_login);
        waitForFinish(login);
        // The screen reports success to its caller through the result code.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserModule.getInstance().isLogin());
        assertEquals("pm25", UserModule.getInstance().getUser().getRegFrom());
    }

    @Test
    public void wrongPasswordStaysOnScreen() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.et_1_login_pwd, "secret2");
        click(login, R.id.btn_1_login);
        waitForToast("登录失败:密码不正确");
        // The screen stays open after a rejected password so the user can try again.
        assertFalse(login.isFinishing());
        assertFalse(UserModule.getInstance().isLogin());
    }
}
