/*
 * Lets the user edit nickname, sex, age and avatar, starting from the locally stored user record,
 * and counts every edit in mModify to decide whether saving or leaving needs action. Saving with a
 * newly cropped avatar uploads the image first, reports progress through a Handler to a progress
 * dialog, registers the returned avatar URL, and then runs the same nickname check and update used
 * when only the text fields changed. A successful update resets the edit state and leaves the
 * screen through onBackPressed. Pressing back while edits are pending asks for confirmation
 * instead.
 */
package com.valnofen.usermodule.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.FileUploader;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.dao.SPUserManager;
import com.valnofen.usermodule.business.dao.User;
import com.valnofen.usermodule.ui.custom.CustomNumberPicker;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiConstant;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.velnozo.ln.Ln;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 修改个人资料Activity
 */
public class UpdateUserInfoActivity extends ActionBarActivity {

    /**
     * Sex codes stored on User. setSex shows the mark for 1 or 2 and leaves both images as they
     * are for any other value.
     */
    private static final int SEX_MAN = 1;
    private static final int SEX_WOMAN = 2;
    private ImageView mAvatarIcon;
    private RelativeLayout mMan;
    private ImageView mManImage;
    private RelativeLayout mWoman;
    private ImageView mWomanImage;
    private TextView mTvAge;
    /**
     * Receives results forwarded from onActivityResult and reports the cropped file to the
     * listener that onIconClick installs.
     */
    private CropImage mCropImage;
    /**
     * Cropped avatar file set by onCropOk, then read and deleted by the upload path in
     * updateHeadIconAndUserInfo.
     */
    private File mFile;
    private Button mSaveBtn;
    private EditText mEtNickname;
    private LinearLayout mLinearLayout;

    private Context context;
    private int mAge;
    private UserModule mUserModule;
    private int sex = SEX_MAN;//默认性别为男
    /**
     * Edit counter: any value above 0 makes saveUserInfo submit and onBackPressed ask for
     * confirmation. It is reset to 0 only after a successful update.
     */
    private int mModify = 0;

    /**
     * These codes are negative so they cannot collide with the 0–100 progress percentages sent as
     * message codes to the same handler.
     */
    private final int uploadStart = -1;
    private final int uploadOk = -2;
    private final int uploadErr = -3;

    /**
     * Created anew for each avatar upload; the upload callbacks post their state changes to it.
     */
    private Handler handler = null;

    /**
     * Set in onDestroy. It is checked before saving and before leaving after a successful update,
     * so callbacks that arrive later do not act on a finished screen.
     */
    private boolean isClose;//当前界面是否关闭
    private Dialog mExitConfirmDialog;
    /**
     * Set only by a successful crop. It chooses the upload path in saveUserInfo.
     */
    private boolean isHeadIconChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and mUserModule must be assigned
        // before refreshImageView reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_1_modify_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.user_color_actionbar_color)));
        context = this;
        mUserModule = UserModule.getInstance();
        initView();
        refreshImageView();
    }

    private void initView() {
        mCropImage = new CropImage(this);
        mEtNickname = (EditText) findViewById(R.id.et_1_user_info_nickname);
        mAvatarIcon = (ImageView) findViewById(R.id.iv_1_user_info_head);
        mMan = (RelativeLayout) findViewById(R.id.rl_1_user_info_man);
        mManImage = (ImageView) findViewById(R.id.iv_1_user_info_man);
        mWoman = (RelativeLayout) findViewById(R.id.rl_1_user_info_woman);
        mWomanImage = (ImageView) findViewById(R.id.iv_1_user_info_woman);
        mTvAge = (TextView) findViewById(R.id.tv_1_user_info_age);
        mSaveBtn = (Button) findViewById(R.id.btn_1_save);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_1_user_info);
        setListener();
        // Fields are filled from the stored User before the TextWatcher is attached, so this
        // initial setText does not count as an edit.
        SPUserManager spUserManager = new SPUserManager(this);
        User user = spUserManager.getUser();
        mEtNickname.setText(user.getNickname());
        //设置光标位置
        mEtNickname.setSelection(mEtNickname.getText().toString().length());
        // The age text must stay a plain integer, because both showSetAgeDlg and updateUserInfo
        // parse it with Integer.parseInt.
        mTvAge.setText(user.getAge() + "");
        sex = user.getSex();
        setSex(user.getSex());
        Log.d("UpdateUserInfoActivity", "name=" + user.getNickname() + "age=" + user.getAge() + "sex=" + user.getSex());
        mEtNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change counts as an edit, including the programmatic setText below.
                mModify++;
                String editable = mEtNickname.getText().toString();
                // Filters the text first and then cuts it to UiConstant.MAX_NICKNAME_LEN
                // characters. For example, filtered text three characters over the limit keeps
                // only its first MAX_NICKNAME_LEN characters.
                String str = UiUtil.stringFilter(editable);
                if (str.length() > UiConstant.MAX_NICKNAME_LEN) {
                    str = str.substring(0, UiConstant.MAX_NICKNAME_LEN);
                }
                // The text is rewritten only when filtering or truncation changed it. setText
                // re-enters this callback, which then finds equal strings and stops, so there is
                // no endless loop.
                if (!editable.equals(str)) {
                    mEtNickname.setText(str);
                    //设置新的光标所在位置
                    mEtNickname.setSelection(str.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setSex(int sex) {
        if (sex == SEX_MAN) {
            mManImage.setVisibility(View.VISIBLE);
            mWomanImage.setVisibility(View.GONE);
        } else if (sex == SEX_WOMAN) {
            mManImage.setVisibility(View.GONE);
            mWomanImage.setVisibility(View.VISIBLE);
        }
    }


    private void setListener() {
        ViewOnclickListener viewOnclickListener = new ViewOnclickListener();
        mAvatarIcon.setOnClickListener(viewOnclickListener);
        mMan.setOnClickListener(viewOnclickListener);
        mWoman.setOnClickListener(viewOnclickListener);
        mTvAge.setOnClickListener(viewOnclickListener);
        mSaveBtn.setOnClickListener(viewOnclickListener);
        mLinearLayout.setOnClickListener(viewOnclickListener);
    }

    /**
     * Dispatches by view id, and each branch hides the keyboard first. Tapping a sex option or the
     * age counts as an edit even when the value stays the same.
     */
    private class ViewOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (R.id.iv_1_user_info_head == v.getId()) {
                hideSoftInputFromWindow(v);
                onIconClick(mAvatarIcon);
            } else if (R.id.rl_1_user_info_man == v.getId()) {
                hideSoftInputFromWindow(v);
                mModify++;
                sex = SEX_MAN;
                setSex(sex);

            } else if (R.id.rl_1_user_info_woman == v.getId()) {
                hideSoftInputFromWindow(v);
                mModify++;
                sex = SEX_WOMAN;
                setSex(sex);
            } else if (R.id.tv_1_user_info_age == v.getId()) {
                hideSoftInputFromWindow(v);
                mModify++;
                showSetAgeDlg(context);
            } else if (R.id.btn_1_save == v.getId()) {
                hideSoftInputFromWindow(v);
                onCompleteClick(mSaveBtn);
            } else if (R.id.ll_1_user_info == v.getId()) {
                hideSoftInputFromWindow(v);
            }
        }
    }

    /**
     * 隐藏当前界面软键盘
     */
    public void hideSoftInputFromWindow(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Loads an image only when UserModule's user has a non-empty avatar URL, but the URL it loads
     * comes from SPUserManager. The placeholder shows until the image arrives.
     */
    public void refreshImageView() {
        String url = mUserModule.getUser().getAvatarUrl();
        if (url != null && !url.equals("")) {
            SPUserManager spUserManager = new SPUserManager(this);
            Picasso.with(this)
                    .load(spUserManager.getAvatarUrl())
                    .placeholder(R.drawable.drw_1_touxiang)
                    .noFade()
                    .into(mAvatarIcon);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //设置当前界面已关闭
        isClose = true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showSetAgeDlg(Context context) {

        // The dialog is shown first, and then its window gets the custom layout and input flags.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        dialog.show();
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        window.setContentView(R.layout.dialog);

        final CustomNumberPicker selectAge = (CustomNumberPicker) window.findViewById(R.id.pc_dlg_set_age);
        final TextView ok = (TextView) window.findViewById(R.id.btn_dlg_set_age_custom_ok);
        final TextView cancel = (TextView) window.findViewById(R.id.btn_dlg_set_age_custom_cancel);

        // The picker allows ages 1 to 150 and starts at the current age text.
        selectAge.setMaxValue(150);
        selectAge.setMinValue(1);
        if (mTvAge != null) {
            selectAge.setValue(Integer.parseInt(mTvAge.getText().toString()));
        } else {
            selectAge.setValue(1);
        }
        // Blocking descendant focus keeps the picker's inner text field from being edited with the
        // keyboard, so the value changes only by scrolling.
        selectAge.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Seeding mAge means pressing OK without scrolling keeps the current age.
        mAge = selectAge.getValue(); //设置默认值
        selectAge.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                mAge = newVal;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps 0 or -1 to 1 before writing the text. Cancel leaves the text unchanged,
                // although mModify was already raised when the age was tapped.
                if (mAge == 0 || mAge == -1) {
                    mAge = 1;
                }
                mTvAge.setText(mAge + "");
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the source chooser and then installs a crop listener; each tap replaces the previous
     * listener.
     */
    public void onIconClick(View view) {
        // 显示选择图片来源的对话框
        getPhotoDialog().show();
        mCropImage.setCropListener(new CropImage.OnCropImageListener() {
            @Override
            public void onCropOk(File file) {
                mModify++;
                isHeadIconChange = true;
                Ln.d("onCropOk:" + file.getPath());
                // Decodes the whole cropped file into a Bitmap for the preview. The file itself is
                // kept for the later upload.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                mAvatarIcon.setImageBitmap(bitmap);
                mFile = file;
            }

            @Override
            public void onCancel() {
                Ln.d("onCancel");
            }
        });
    }

    public void onCompleteClick(View view) {
        if (!isClose) {
            saveUserInfo();
        }
    }


    /**
     * A zero edit count only shows a toast. Otherwise the avatar flag chooses between the
     * upload-then-update chain and the plain update.
     */
    public void saveUserInfo() {


        if (mModify == 0) {
            ToastUtil.showToast(this, "您的信息没有变动");
        } else {
            if (isHeadIconChange) {
                updateHeadIconAndUserInfo();
            } else {
                updateUserInfo();
            }
        }


    }

    /**
     * The nickname is checked before any upload starts, so an empty name never triggers an image
     * upload. The chain is: upload the file, then register the URL with updateAvatarUrl, then run
     * updateUserInfo.
     */
    public void updateHeadIconAndUserInfo() {
        String nickname = mEtNickname.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtil.showToast(this, getResources().getString(R.string.nickname_can_not_null));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("上传中");
            progressDialog.setCancelable(false);
            // Handles four kinds of message: uploadStart shows the dialog, uploadOk closes it and
            // reloads the avatar, uploadErr closes it, and any other code is taken as a progress
            // percentage.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == uploadOk) {
                        progressDialog.dismiss();
                        refreshImageView();
                    } else if (msg.what == uploadStart) {

                        progressDialog.show();
                        progressDialog.setMax(100);
                    } else if (msg.what == uploadErr) {

                        progressDialog.dismiss();
                    } else {

                        progressDialog.setProgress(msg.what);
                        Ln.d("Progress:" + msg.what);
                    }
                }
            };
            // The dialog is shown before the upload is requested, so progress messages find it
            // open.
            handler.sendEmptyMessage(uploadStart);
            UserModule.getInstance().uploadAvatarImage(mFile.getPath(), new FileUploader.FileUploadListener() {
                @Override
                public void uploadSuccess(String resp) {
                    // The local file is deleted as soon as the upload succeeds, before the URL is
                    // registered.
                    mFile.delete();
                    UserModule.getInstance().updateAvatarUrl(resp, new UserModule.OnPostListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean suc) {
                            // Nickname, sex and age are saved only after the avatar URL was
                            // registered. If registration fails, the user sees an error toast and
                            // the text fields are not submitted.
                            handler.sendEmptyMessage(uploadOk);
                            updateUserInfo();
                        }

                        @Override
                        public void onFailure(final String errer) {
                            Ln.e("upload pic error:" + errer);

                            ToastUtil.showToast(UpdateUserInfoActivity.this, "上传图片失败：" + UiUtil.getErrorReason(errer));
                            handler.sendEmptyMessage(uploadErr);
                        }
                    });
                }

                @Override
                public void uploadProgress(int current, int total) {
                    // Converts bytes to a percentage. For example, current 300 and total 1200 give
                    // 0.25, which is sent as progress 25.
                    float f = current / (float) total;
                    handler.sendEmptyMessage((int) (100 * f));
                    Log.d("modify", "mModify=" + mModify);
                    mModify++;
                }

                @Override
                public void uploadException(final String err) {
                    Ln.e("upload pic error:" + err);
                    handler.sendEmptyMessage(uploadErr);
                    ToastUtil.showToast(UpdateUserInfoActivity.this, "上传图片失败：" + UiUtil.getErrorReason(err));
                }
            });

        }

    }

    /**
     * Copies the stored User, overwrites its nickname, sex and age, and asks whether the nickname
     * already exists. Only a false answer leads to updateUserInfo on the server.
     */
    public void updateUserInfo() {
        String nickname = mEtNickname.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtil.showToast(this, getResources().getString(R.string.nickname_can_not_null));
        } else {
            // Integer.parseInt throws if the age text is not a plain integer, which is why
            // showSetAgeDlg always writes digits.
            int age = Integer.parseInt(mTvAge.getText().toString());
            SPUserManager spUserManager = new SPUserManager(this);
            final User user = spUserManager.getUser();
            user.setNickname(nickname);
            user.setSex(sex);
            user.setAge(age);

            UserModule.getInstance().isNicknameExist(nickname, new UserModule.OnPostListener<Boolean>() {
                @Override
                public void onSuccess(Boolean suc) {
                    if (suc) {
                        ToastUtil.showToast(UpdateUserInfoActivity.this, getResources().getString(R.string.nickname_is_exist));
                    } else {
                        UserModule.getInstance().updateUserInfo(user, new UserModule.OnPostListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean suc) {
                                ToastUtil.showToast(UpdateUserInfoActivity.this, "修改信息成功");
                                // Clearing the edit state makes the following onBackPressed call
                                // close the screen directly instead of asking for confirmation.
                                mModify = 0;
                                isHeadIconChange = false;
                                if (!isClose) {
                                    onBackPressed();
                                }
                            }

                            @Override
                            public void onFailure(String errer) {
                                ToastUtil.showToast(UpdateUserInfoActivity.this, "修改信息失败:" + UiUtil.getErrorReason(errer));
                            }
                        });
                    }

                }

                @Override
                public void onFailure(String errer) {
                    ToastUtil.showToast(UpdateUserInfoActivity.this, "修改信息失败:" + UiUtil.getErrorReason(errer));
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go only to mCropImage, which then calls onCropOk or onCancel.
        // super is not called.
        mCropImage.onActivityResult(requestCode, resultCode, data);
    }

    // 选择图片来源的对话框
    public Dialog getPhotoDialog() {
        // Index 0 opens the camera and any other index opens the gallery.
        final String[] items = new String[]{"拍照", "相册选择",};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    mCropImage.takePicture(Uri.fromFile(new File("")));
                } else {
                    mCropImage.openGallery();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onBackPressed() {
        //如果当前界面信息有改动
        if (mModify > 0) {
            // The confirmation dialog is built once, on the first back press with pending edits,
            // and reused after that.
            if (mExitConfirmDialog == null) {
                // 取消界面信息是否修改弹框
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否放弃修改？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                mExitConfirmDialog = builder.create();

            }
            // A back press while the dialog is showing dismisses it; otherwise the dialog is
            // shown. Only its positive button finishes the activity.
            if (mExitConfirmDialog.isShowing()) {
                mExitConfirmDialog.dismiss();
            } else {
                mExitConfirmDialog.show();

            }
        } else {
            super.onBackPressed();
        }

    }
}
