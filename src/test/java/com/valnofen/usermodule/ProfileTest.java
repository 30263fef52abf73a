/*
 * Edits the signed-in user's profile through the app screens and reads the result back from the
 * server. The editor test picks an avatar from a returned gallery result, then sets nickname, sex
 * and age and saves. A second account must not be able to save a nickname already taken. The user
 * centre must show the saved fields, and its logout item signs out, broadcasts and opens the login
 * screen.
 */
package com.valnofen.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.ui.LoginActivity;
import com.valnofen.usermodule.ui.UpdateUserInfoActivity;
import com.valnofen.usermodule.ui.UserCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ProfileTest extends UserTestCase {

    /**
     * Reads the user from the server with getUserInfo rather than the locally held user, so the
     * asserts see what was saved.
     */
    private User serverUser(String username) throws Exception {
        final Object[] out = new Object[1];
        UserModule.getInstance().getUserInfo(username, new Recorder<User>(out));
        waitUntil(done(out));
        return (User) out[0];
    }

    private UpdateUserInfoActivity openEditor() {
        return Robolectric.buildActivity(UpdateUserInfoActivity.class, new Intent(app, UpdateUserInfoActivity.class)).setup().get();
    }

    private void pickAge(Activity editor, int age) {
        click(editor, R.id.tv_1_user_info_age);
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.pc_dlg_set_age);
        // setValueInternal is private. Its true argument makes the picker notify its change
        // listener, which the public setValue does not do, so the dialog sees the new age.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker, "setValueInternal",
                ClassParameter.from(int.class, age), ClassParameter.from(boolean.class, true));
        // The OK button sits in the dialog's own window, so the click goes through the dialog's
        // decor view.
        click(dialog.getWindow().getDecorView(), R.id.btn_dlg_set_age_custom_ok);
    }

    @Test
    public void editsNicknameSexAgeAndAvatar() throws Exception {
        String phone = signedUp(newPhone(), "secret1");
        String nickname = newNickname();
        UpdateUserInfoActivity editor = openEditor();

        click(editor, R.id.iv_1_user_info_head);
        ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the avatar dialog leads to the gallery, as the ACTION_GET_CONTENT intent
        // checked below shows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent gallery = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        // A real 40x30 PNG file, so the editor has an image to read and upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Hands the file back as the gallery's result, as if the user had picked it.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        type(editor, R.id.et_1_user_info_nickname, nickname);
        click(editor, R.id.rl_1_user_info_woman);
        pickAge(editor, 42);
        click(editor, R.id.btn_1_save);
        waitForFinish(editor);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());

        User user = serverUser(phone);
        assertEquals(nickname, user.getNickname());
        // Choosing the woman option is stored on the server as sex 2.
        assertEquals(2, user.getSex());
        assertEquals(42, user.getAge());
        assertTrue(user.getAvatarUrl(), user.getAvatarUrl().startsWith("http://api.pmuser.example/user/files/"));
        // Reading one byte shows the uploaded avatar is really served at that URL.
        InputStream in = new URL(user.getAvatarUrl()).openStream();
        assertTrue(in.read() >= 0);
        in.close();
    }

    @Test
    public void aTakenNicknameIsNotSaved() throws Exception {
        signedUp(newPhone(), "secret1");
        String nickname = newNickname();
        UpdateUserInfoActivity first = openEditor();
        type(first, R.id.et_1_user_info_nickname, nickname);
        click(first, R.id.btn_1_save);
        // The first account's nickname must be saved before the second account tries the same one.
        waitForFinish(first);

        String other = signedUp(newPhone(), "secret1");
        UpdateUserInfoActivity editor = openEditor();
        type(editor, R.id.et_1_user_info_nickname, nickname);
        click(editor, R.id.btn_1_save);
        waitForToast("昵称已存在");
        assertFalse(editor.isFinishing());
        // The refused nickname must not reach the server: the second user still has none.
        assertEquals(null, serverUser(other).getNickname());
    }

    @Test
    public void userCentreShowsTheUserAndLogsOut() throws Exception {
        String phone = signedUp(newPhone(), "secret1");
        User user = UserModule.getInstance().getUser();
        user.setNickname(newNickname());
        user.setSex(2);
        user.setAge(33);
        final Object[] out = new Object[1];
        // Sets the fields on the server before the centre opens, so the screen can only show them
        // by loading them.
        UserModule.getInstance().updateUserInfo(user, new Recorder<Boolean>(out));
        waitUntil(done(out));

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent(app, UserCenterActivity.class)).setup().get();
        // The centre fills in its views asynchronously, so the test waits for the nickname before
        // reading the other fields.
        waitUntil(() -> ((TextView) centre.findViewById(R.id.tv_user_center_nickname)).getText().toString().equals(user.getNickname()));
        assertEquals(phone, ((TextView) centre.findViewById(R.id.tv_user_center_username)).getText().toString());
        // Sex 2 is shown as "女" and age 33 as "33 岁".
        assertEquals("女", ((TextView) centre.findViewById(R.id.tv_user_center_sex)).getText().toString());
        assertEquals("33 岁", ((TextView) centre.findViewById(R.id.tv_user_center_age)).getText().toString());

        shadowOf(centre).clickMenuItem(R.id.action_logout);
        assertFalse(UserModule.getInstance().isLogin());
        // Logout is announced by a broadcast with this action, which the test finds among all
        // broadcasts sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.valnofen.usermodule.logout".equals(i.getAction())));
        // After logout, the centre opens the login screen and finishes itself.
        assertEquals(LoginActivity.class.getName(), startedBy(centre).getComponent().getClassName());
        assertTrue(centre.isFinishing());
    }
}
