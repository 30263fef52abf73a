/*
 * Drives sign-up through the real screens: LoginActivity's register button starts
 * RegisterActivity, whose first page takes a username, a password and the verify code the server
 * issued, and whose second page, the profile, appears inside the same activity. The helpers run in
 * a fixed order: openRegister, getCode, nextToProfile, then backInLogin. openRegister must come
 * first because it sets the login field that backInLogin checks. The profile test reads the
 * account back from the server, and the input test walks the first page's checks one refusal at a
 * time.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.ui.LoginActivity;
import com.valnofen.usermodule.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

public class RegisterTest extends UserTestCase {

    /**
     * Set by openRegister and read by backInLogin, which needs this same LoginActivity to receive
     * the register screen's result.
     */
    private LoginActivity login;

    /** LoginActivity's register button, then the first page up to the verify code. */
    private RegisterActivity openRegister(String username) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        click(login, R.id.btn_1_register);
        // Takes the intent the register click started, so RegisterActivity is built from what
        // LoginActivity actually sends.
        Intent intent = startedBy(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Runs anything posted during setup before any field is typed into.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(register, R.id.et_1_email, username);
        type(register, R.id.et_1_pwd, "secret1");
        return register;
    }

    private void getCode(RegisterActivity register) throws Exception {
        click(register, R.id.btn_1_get_verification_code);
        // The code request is answered off the main thread, so the toast is waited for rather than
        // checked at once.
        waitForToast("验证码已发送，请查收");
    }

    private void nextToProfile(final RegisterActivity register, String username) throws Exception {
        type(register, R.id.et_1_verification, codeFor(username));
        ((CheckBox) register.findViewById(R.id.cb_1_register_agree)).setChecked(true);
        click(register, R.id.btn_1_next);
        // The profile page lives in the same activity, so the switch is seen when its complete
        // button can be found (findViewById no longer null).
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.findViewById(R.id.btn_1_complete) != null;
            }
        });
        // the profile page logs the new account in by itself
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserModule.getInstance().isLogin();
            }
        });
    }

    private void backInLogin(RegisterActivity register) throws Exception {
        waitForFinish(register);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // Robolectric records the result but does not deliver it, so it is handed to LoginActivity
        // by hand; receiveResult matches the request by the intent's component, so a new intent
        // naming RegisterActivity is enough.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void registersByPhoneAndFillsTheProfile() throws Exception {
        String phone = newPhone();
        String nickname = newNickname();
        RegisterActivity register = openRegister(phone);
        getCode(register);
        nextToProfile(register, phone);

        type(register, R.id.et_1_user_info_nickname, nickname);
        // This choice is what the server reports back as sex 2 below.
        click(register, R.id.rl_1_user_info_woman);
        click(register, R.id.tv_user_info_age);
        Dialog ageDialog = ShadowDialog.getLatestDialog();
        // setValue would not notify the picker's value-change listener; setValueInternal with true
        // does, as a user's scroll would, so the dialog takes 30.
        NumberPicker picker = (NumberPicker) ageDialog.findViewById(R.id.pc_dlg_set_age);
        // a scroll of the wheel
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, 30), ClassParameter.from(boolean.class, true));
        // The OK button is in the dialog's own window, so the click goes through that window's
        // decor view rather than the activity's.
        click(ageDialog.getWindow().getDecorView(), R.id.btn_dlg_set_age_custom_ok);
        click(register, R.id.btn_1_complete);
        backInLogin(register);

        User user = UserModule.getInstance().getUser();
        assertEquals(phone, user.getUsername());
        final Object[] out = new Object[1];
        // Reads the account back from the server instead of the module's user, so the profile
        // upload itself is checked.
        UserModule.getInstance().getUserInfo(phone, new Recorder<User>(out));
        waitUntil(done(out));
        User onServer = (User) out[0];
        assertEquals(nickname, onServer.getNickname());
        assertEquals(2, onServer.getSex());
        assertEquals(30, onServer.getAge());
        // The value comes from setRegisterFrom in UserTestCase.setUpModule.
        assertEquals("pm25", onServer.getRegFrom());
    }

    @Test
    public void registersByMailAndSkipsTheProfile() throws Exception {
        String mail = newMail();
        RegisterActivity register = openRegister(mail);
        getCode(register);
        nextToProfile(register, mail);
        click(register, R.id.tv_1_skip);
        backInLogin(register);
        assertEquals(mail, UserModule.getInstance().getUser().getUsername());
    }

    @Test
    public void firstPageChecksItsInput() throws Exception {
        // An account is made and then logged out of, so its name is taken while the register
        // screen starts with no session.
        String taken = signedUp(newPhone(), "secret1");
        UserModule.getInstance().logout();
        String phone = newPhone();
        RegisterActivity register = openRegister("12345");
        // A five-digit name is refused before any request, so the toast is already there once the
        // click's handlers have run.
        click(register, R.id.btn_1_get_verification_code);
        assertEquals("用户名不正确", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_1_email, taken);
        click(register, R.id.btn_1_get_verification_code);
        // A taken name is only known once the server answers, hence the wait.
        waitForToast("用户名已存在");

        type(register, R.id.et_1_email, phone);
        // With the name fixed, next is refused for each missing piece in turn: no code typed, a
        // password under six characters, no code requested yet, then the terms box unchecked.
        click(register, R.id.btn_1_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_1_verification, "123456");
        type(register, R.id.et_1_pwd, "12345");
        click(register, R.id.btn_1_next);
        assertEquals("请输入正确的密码，至少6位", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_1_pwd, "secret1");
        click(register, R.id.btn_1_next);
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        getCode(register);
        String code = codeFor(phone);
        type(register, R.id.et_1_verification, code);
        click(register, R.id.btn_1_next);
        assertEquals("请同意aigo使用条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.cb_1_register_agree)).setChecked(true);
        // Any six digits other than the issued code: if the issued code is 000000, then 000001 is
        // typed, so the two never match.
        type(register, R.id.et_1_verification, code.equals("000000") ? "000001" : "000000");
        click(register, R.id.btn_1_next);
        waitForToast("注册失败:验证码不正确");
        // A wrong code keeps the first page: the activity stays open and no complete button
        // appears.
        assertFalse(register.isFinishing());
        assertEquals(null, register.findViewById(R.id.btn_1_complete));
    }
}
