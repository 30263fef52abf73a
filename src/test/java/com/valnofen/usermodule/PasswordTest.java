/*
 * Covers the two password flows against the server. Recovery goes from the login screen's forget
 * button to the find-password screen. There an unknown phone is refused, then the real phone
 * unlocks the second step, a verify code is requested and the new password is set. Changing the
 * password is refused with a wrong old password and accepted with the right one. Both tests end by
 * logging in through the user module directly.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.ui.FindPasswordActivity;
import com.valnofen.usermodule.ui.LoginActivity;
import com.valnofen.usermodule.ui.UpdatePasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class PasswordTest extends UserTestCase {

    /**
     * True only when the login reply is Boolean.TRUE; a failure or a null reply gives false.
     */
    private boolean logsIn(String username, String password) throws Exception {
        final Object[] out = new Object[1];
        UserModule.getInstance().login(username, password, new Recorder<Boolean>(out));
        waitUntil(done(out));
        return Boolean.TRUE.equals(out[0]);
    }

    @Test
    public void findsAndResetsAPassword() throws Exception {
        final String phone = signedUp(newPhone(), "secret1");
        UserModule.getInstance().logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        click(login, R.id.btn_1_forget_pwd);
        // The find-password screen is built from the intent the login screen started, as the app
        // would open it.
        final FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, startedBy(login)).setup().get();

        // A freshly made number has no account, so the server must refuse it.
        type(find, R.id.et_1_old_email, newPhone());
        click(find, R.id.btn_1_forgot_pwd_next);
        waitForToast("用户不存在");

        type(find, R.id.et_1_old_email, phone);
        click(find, R.id.btn_1_forgot_pwd_next);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find.findViewById(R.id.ll_1_forgot_pwd_second).getVisibility() == View.VISIBLE;
            }
        });
        // Once the second step shows, the phone field's input type is TYPE_NULL, so the number can
        // no longer be edited.
        assertEquals(InputType.TYPE_NULL, ((EditText) find.findViewById(R.id.et_1_old_email)).getInputType());

        click(find, R.id.btn_1_get_verification_code);
        waitForToast("验证码已发送，请查收");
        // codeFor reads the code the server issued for this phone.
        String code = codeFor(phone);
        type(find, R.id.et_1_enter_verification_code, code);
        type(find, R.id.et_1_new_pwd, "newpass1");
        click(find, R.id.btn_1_forgot_pwd_confirm);
        waitForFinish(find);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password checks that the reset reached the server.
        assertTrue(logsIn(phone, "newpass1"));
    }

    @Test
    public void changesThePassword() throws Exception {
        String phone = signedUp(newPhone(), "secret1");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class,
                new Intent(app, UpdatePasswordActivity.class)).setup().get();
        type(update, R.id.et_1_old_pwd, "wrongold");
        type(update, R.id.et_1_new_pwd, "changed1");
        click(update, R.id.btn_1_ok);
        // The refused attempt must not finish the screen; the retry below reuses it.
        waitForToast("修改密码失败：原密码不正确");

        // Only the old password is typed again: the new-password field still holds "changed1" from
        // the refused attempt.
        type(update, R.id.et_1_old_pwd, "secret1");
        click(update, R.id.btn_1_ok);
        waitForFinish(update);
        UserModule.getInstance().logout();
        // The old password must now be refused and the new one accepted.
        assertEquals(false, logsIn(phone, "secret1"));
        assertTrue(logsIn(phone, "changed1"));
    }
}
