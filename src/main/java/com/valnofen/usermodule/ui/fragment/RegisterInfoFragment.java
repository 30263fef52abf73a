/*
 * Collects a new user's profile (nickname, sex, age and a cropped avatar) and sends it through
 * UserModule. Every click goes to one shared listener. That listener records the choice in fields
 * and raises the static mModify counter. The complete button logs in again, and on success
 * saveUserInfo picks a path: upload the avatar and store its URL first, or save the fields
 * directly. The field save checks that the nickname is free before storing the User. Finishing or
 * skipping sets RESULT_OK, closes the activity and sends two broadcasts, while photo picking
 * relies on onActivityResult being forwarded to CropImage.
 */
package com.valnofen.usermodule.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.valnofen.usermodule.ui.CropImage;
import com.valnofen.usermodule.ui.custom.CustomNumberPicker;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiConstant;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.valnofen.usermodule.ui.view.ClearEditText;
import com.velnozo.ln.Ln;
import com.squareup.picasso.Picasso;

import java.io.File;

public class RegisterInfoFragment extends Fragment {

    /**
     * Sex codes written into User through setSex; the sex field stays -1 until a choice is made,
     * and -1 leaves the stored sex unchanged.
     */
    private static final int SEX_MAN = 1;
    private static final int SEX_WOMAN = 2;
    /**
     * Negative codes for the upload Handler, kept below zero so they cannot clash with the
     * progress percentages 0 to 100 sent in the same what field.
     */
    private final int uploadStart = -1;
    private final int uploadOk = -2;
    private final int uploadErr = -3;

    /**
     * Counts edits made on this screen, and saveUserInfo refuses to save while it is zero. Being
     * static, it is shared by all instances and keeps its value until a successful info save
     * resets it.
     */
    public  static int   mModify         = 0;
    public  ClearEditText mNickNameEdit ;
    public  ImageView mManImage;
    public  ImageView mWomanImage;
    public  TextView  mAgeText;            //年龄
    public  ImageView mAvatarIcon;

    private CropImage mCropImage;
    //裁剪后的头像文件
    private File mFile;
    /**
     * Age picked in the dialog; it reaches mAgeText only when OK is pressed.
     */
    private int mAge;
    private TextView mSkip;
    private RelativeLayout mMan;
    private RelativeLayout mWoman;
    private LinearLayout  mLinearLayout;
    private Button mCompleteBtn;
    private int  sex  = -1;
    private Handler handler=null;
    /**
     * Set by a successful crop; makes saveUserInfo upload the avatar before saving, and is cleared
     * once the URL is stored or the info is saved.
     */
    private boolean isHeadIconChange = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragView = inflater.inflate(R.layout.frag_1_registration_info, null);

        init(fragView);
        refreshImageView();
        //登录
        UserModule.getInstance().autoLogin(null);
        return fragView;
    }

    public void init(View view) {
        mCropImage = new CropImage(getActivity());
        mAvatarIcon = (ImageView) view.findViewById(R.id.iv_1_user_info_head);
        mNickNameEdit = (ClearEditText) view.findViewById(R.id.et_1_user_info_nickname);
        mMan = (RelativeLayout) view.findViewById(R.id.rl_1_user_info_man);
        mManImage = (ImageView) view.findViewById(R.id.iv_1_user_info_man);
        mWoman = (RelativeLayout) view.findViewById(R.id.rl_1_user_info_woman);
        mWomanImage= (ImageView) view.findViewById(R.id.iv_1_user_info_woman);
        mAgeText= (TextView) view.findViewById(R.id.tv_user_info_age);
        mCompleteBtn= (Button) view.findViewById(R.id.btn_1_complete);
        mSkip= (TextView) view.findViewById(R.id.tv_1_skip);
        mLinearLayout= (LinearLayout) view.findViewById(R.id.ll_1_registration_info);

        setListener();

        mNickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Reads the whole current text, filters it, and treats any non-empty result as
                    // an edit, so each keystroke raises mModify.
                    String editable = mNickNameEdit.getText().toString();
                    String str = UiUtil.stringFilter(editable);//过滤
                    if (str != null && !str.isEmpty()){
                        mModify++;
                    }
                    if(str.length() > UiConstant.MAX_NICKNAME_LEN){ //昵称最大长度为9
                        str = str.substring(0, UiConstant.MAX_NICKNAME_LEN);
                    }
                    // Writes back only when filtering or truncation changed the text. setText
                    // fires this watcher again, but the second pass finds the strings equal and
                    // stops. Example: with a limit of 9, an 11-character result keeps its first 9
                    // characters and the cursor moves to 9.
                    if(!editable.equals(str)){
                        mNickNameEdit.setText(str);
                        //设置新的光标所在位置
                        mNickNameEdit.setSelection(str.length());
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void setListener() {
        mAvatarIcon.setOnClickListener(mOnClickListener);
        mLinearLayout.setOnClickListener(mOnClickListener);
        mMan.setOnClickListener(mOnClickListener);
        mWoman.setOnClickListener(mOnClickListener);
        mAgeText.setOnClickListener(mOnClickListener);
        mSkip.setOnClickListener(mOnClickListener);
        mCompleteBtn.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Avatar, sex and age taps each count as an edit and hide the keyboard; complete, skip
            // and background taps do not raise mModify.
            if (R.id.iv_1_user_info_head == v.getId()) {
                mModify++;
                hideSoftInputFromWindow(v);
                onIconClick(mAvatarIcon);
            } else if (R.id.rl_1_user_info_man == v.getId()) {
                mModify++;
                hideSoftInputFromWindow(v);
                mManImage.setVisibility(View.VISIBLE);
                mWomanImage.setVisibility(View.GONE);
                sex = SEX_MAN;
            }else if (R.id.rl_1_user_info_woman == v.getId()) {
                mModify++;
                hideSoftInputFromWindow(v);
                mManImage.setVisibility(View.GONE);
                mWomanImage.setVisibility(View.VISIBLE);
                sex = SEX_WOMAN;
            }else if (R.id.tv_user_info_age==v.getId()){
                mModify++;
                hideSoftInputFromWindow(v);
                showSetAgeDlg(getActivity());
            }else if (R.id.btn_1_complete==v.getId()){
                // Starts the asynchronous login and save chain, then hides the keyboard without
                // waiting for it.
                onCompleteClick();
                hideSoftInputFromWindow(v);
            }else if (R.id.tv_1_skip==v.getId()){
                // Skip closes the screen through the same success path as a save but stores
                // nothing.
                okFinish();
            }else if (R.id.ll_1_registration_info==v.getId()){
                hideSoftInputFromWindow(v);
            }
        }
    };

    /**
     * 输入法的隐藏
     */
    public void hideSoftInputFromWindow(View view) {
        // Needs the fragment attached, since getActivity supplies the system service.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 刷新头像
     */
    public void refreshImageView() {
        //获取头像地址
        String url = UserModule.getInstance().getUser().getAvatarUrl();
        // Loads only when the user model has a non-empty avatar URL. The image is fetched from the
        // URL kept in SPUserManager, with drw_1_touxiang shown until it arrives.
        if (url != null && !url.equals("")) {
            SPUserManager spUserManager = new SPUserManager(getActivity());
            Picasso.with(getActivity()).load(spUserManager.getAvatarUrl()).placeholder(R.drawable.drw_1_touxiang).noFade().into(mAvatarIcon);
        }
    }

    /**
     * 显示修改年龄的对话框
     */
    private void showSetAgeDlg(Context context) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        Window window = dialog.getWindow();
        // The dialog is shown before its content is set. Clearing FLAG_ALT_FOCUSABLE_IM lets its
        // window work with the soft keyboard, which SOFT_INPUT_STATE_VISIBLE then asks to show.
        dialog.show();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(R.layout.dialog);
        CustomNumberPicker selectAge = (CustomNumberPicker) window.findViewById(R.id.pc_dlg_set_age);
        TextView ok = (TextView) window.findViewById(R.id.btn_dlg_set_age_custom_ok);
        TextView cancel = (TextView) window.findViewById(R.id.btn_dlg_set_age_custom_cancel);
        // The picker allows 0 to 150; the OK handler turns 0 into 1.
        selectAge.setMaxValue(150);
        selectAge.setMinValue(0);
        if (mAgeText != null) {
            // The age text must hold a plain integer, or parseInt throws NumberFormatException
            // before the dialog is filled in.
            int defaultValue = Integer.parseInt(mAgeText.getText().toString());
            selectAge.setValue(defaultValue);    // 设置Picker的初始值为当前年龄
        } else {
            selectAge.setValue(1);
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // age can be scrolled but not typed.
        selectAge.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // OK without scrolling keeps the age shown
        mAge = selectAge.getValue();
        selectAge.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mAge = newVal;
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A picked 0 is stored as 1. Example: scrolling to 0 and pressing OK shows 1.
                if(mAge == 0 || mAge == -1){
                    mAge = 1;
                }
                // Cancel skips this line, so mAgeText keeps its old value even if mAge changed
                // while scrolling.
                mAgeText.setText(mAge + "");

                dialog.dismiss();
            }
        });
    }

    /*
     * 完善信息回调
     */
    public void onCompleteClick() {
        // The save runs only after this second login succeeds; a failed login only shows a toast.
        UserModule.getInstance().autoLogin(new UserModule.OnPostListener<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                saveUserInfo();
            }

            @Override
            public void onFailure(String err) {
                ToastUtil.showToast(getActivity(), "完善信息失败：登录失败");
            }
        });

    }

    /**
     * 保存用户个人信息，包括头像
     */
    public void saveUserInfo() {

        // There are three outcomes: no edits, which only shows a message; a new avatar, which is
        // uploaded first; or fields only.
        if (mModify == 0){

            ToastUtil.showToast(getActivity(), "您的信息没有变动");
        }else     if (isHeadIconChange){

            updateHeadIconAndUserInfo();
        }else {

            updateUserInfo();
        }
    }


    public void updateHeadIconAndUserInfo(){
        String nickname = mNickNameEdit.getText().toString().trim();

        // An empty trimmed nickname stops here, before any upload starts.
        if (nickname.isEmpty()) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.nickname_can_not_null));
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("上传中");
            progressDialog.setCancelable(false);
            // The Handler binds to the looper of the thread calling this method. Upload callbacks
            // only post codes to it, so every ProgressDialog change happens on that thread.
            final Handler  handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == uploadOk){
                        progressDialog.dismiss();
                        refreshImageView();
                    }else if (msg.what == uploadStart){
                        // Shown first with a maximum of 100, so the percentages that follow fill
                        // the bar.
                        progressDialog.show();
                        progressDialog.setMax(100);
                    }else if (msg.what == uploadErr){
                        progressDialog.dismiss();
                    }else{
                        // Any other code is a percentage from uploadProgress, for example 25 for a
                        // quarter of the bytes.
                        progressDialog.setProgress(msg.what);
                        Ln.d("Progress:" + msg.what);
                    }
                }
            };
            handler.sendEmptyMessage(uploadStart);
            // mFile is set in onCropOk, the same place that sets isHeadIconChange, so this path
            // always has a cropped file to send.
            UserModule.getInstance().uploadAvatarImage(mFile.getPath(), new FileUploader.FileUploadListener() {
                @Override
                public void uploadSuccess(String imageURL) {
                    // The local crop file is deleted as soon as the upload succeeds, before the
                    // URL update runs.
                    mFile.delete();
                    UserModule.getInstance().updateAvatarUrl(imageURL, new UserModule.OnPostListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean object) {
                            // After the URL is stored, the flag is cleared and the plain info save
                            // follows, which still checks the nickname.
                            handler.sendEmptyMessage(uploadOk);
                            isHeadIconChange = false;
                            updateUserInfo();
                        }

                        @Override
                        public void onFailure(String err) {
                            Ln.e("upload pic error:" + err);
                            ToastUtil.showToast(getActivity(), "上传图片失败：" + UiUtil.getErrorReason(err));
                            handler.sendEmptyMessage(uploadErr);
                        }
                    });
                }
                @Override
                public void uploadProgress(int bytesWritten, int totalSize) {
                    // Ratio of uploaded to total, scaled to a percentage: 512 of 2048 bytes
                    // gives 0.25, sent as 25. The cast to float avoids integer division, which
                    // would yield 0 until the end.
                    float p = (float)bytesWritten / totalSize;
                    handler.sendEmptyMessage((int) (p * 100));
                    Log.d("modify", "mModify=" + mModify);
                    // Each progress callback also raises the edit counter.
                    mModify++;
                }

                @Override
                public void uploadException(String error) {
                    Ln.e("upload pic error:" + error);
                    handler.sendEmptyMessage(uploadErr);
                    ToastUtil.showToast(getActivity(), "上传图片失败：" + UiUtil.getErrorReason(error));
                }
            });
        }
    }

    public void updateUserInfo() {

        final String nickname = mNickNameEdit.getText().toString().trim();
        if (nickname.isEmpty()) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.nickname_can_not_null));
        } else {

            // The age text must parse as an integer, as in the age dialog.
            final int age = Integer.parseInt(mAgeText.getText().toString());
            SPUserManager spUserManager = new SPUserManager(getActivity());
            // Starts from the stored User so fields not shown on this screen keep their values;
            // only nickname, age and a chosen sex are overwritten.
            final User user = spUserManager.getUser();
            user.setNickname(nickname);
            if (sex != -1) {
                user.setSex(sex);
            }
            user.setAge(age);

            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("完善信息中");
            progressDialog.show();

            // Saving happens only when the server reports the nickname as unused; a taken nickname
            // or a failed check closes the progress dialog and shows a message.
            UserModule.getInstance().isNicknameExist(nickname, new UserModule.OnPostListener<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    if (object) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(getActivity(), getResources().getString(R.string.nickname_is_exist));
                    } else {
                        UserModule.getInstance().updateUserInfo(user, new UserModule.OnPostListener<Boolean>() {
                            @Override
                            public void onSuccess(Boolean object) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(getActivity(), "修改信息成功");
                                // Resetting the counter makes a later save report that nothing
                                // changed.
                                mModify = 0;
                                isHeadIconChange = false;
                                okFinish();
                            }

                            @Override
                            public void onFailure(String err) {
                                progressDialog.dismiss();
                                ToastUtil.showToast(getActivity(), "修改信息失败:" + UiUtil.getErrorReason(err));
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String err) {

                    progressDialog.dismiss();
                    ToastUtil.showToast(getActivity(), "修改信息失败:" + UiUtil.getErrorReason(err));
                }
            });
        }
    }

    public void okFinish(){

        // The result is set before finish so the caller receives RESULT_OK. finish only requests
        // closing, so getActivity still returns the activity for the two broadcasts.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        getActivity().sendBroadcast(new Intent("com.valnofen.usermodule.login"));
        getActivity().sendBroadcast(new Intent("com.valnofen.usermodule.registerFinish"));
    }


    public void onIconClick(View v) {
        getPhotoDialog().show();
        // The crop listener is set after the chooser is shown. This is still in time, because the
        // crop result comes back later through onActivityResult.
        mCropImage.setCropListener(new CropImage.OnCropImageListener() {
            @Override
            public void onCropOk(File file) {
                mModify++;
                isHeadIconChange = true;
                Ln.d("onCropOk:" + file.getPath());
                // Decodes the cropped file to show it at once, and keeps the File for the upload
                // in updateHeadIconAndUserInfo.
                Bitmap map = BitmapFactory.decodeFile(file.getPath());
                mAvatarIcon.setImageBitmap(map);
                mFile = file;
            }

            @Override
            public void onCancel() {
                Ln.d("onCancel");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to CropImage along with this fragment, so CropImage can handle the
        // camera and gallery requests it started here.
        mCropImage.onActivityResult(RegisterInfoFragment.this, requestCode, resultCode, data);
    }

    public Dialog getPhotoDialog() {
        String[] items = {"拍照", "相册选择"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, items);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("选择图片");
        alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 (the first entry) opens the camera; any other item opens the gallery.
                if (item == 0) {
                    mCropImage.takePicture(RegisterInfoFragment.this, Uri.fromFile(new File("")));
                } else {
                    mCropImage.openGallery(RegisterInfoFragment.this);
                }
            }
        });
        return alertDialog.create();
    }
}
