/*
 * A registration screen where the user enters a phone number or email as the username, a password
 * and a verification code. The get-code button checks the username format and starts the button's
 * delay. It then asks UserModule whether the name exists and requests an SMS or email code
 * depending on the username type, keeping the returned object. The next button runs its checks in
 * a fixed order and calls register with the typed code and that object's identifier, then swaps in
 * RegisterInfoFragment. DelayButton callbacks lock the username field while the button's delay
 * runs, and the inner SmsContent observer can copy digits from an unread SMS into the code field.
 */
package com.valnofen.usermodule.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnofen.usermodule.R;
import com.valnofen.usermodule.business.UserModule;
import com.valnofen.usermodule.business.UserModule.OnPostListener;
import com.valnofen.usermodule.business.net.obj.NetGetVerifyCode;
import com.valnofen.usermodule.business.util.Constant;
import com.valnofen.usermodule.ui.util.DialogUtil;
import com.valnofen.usermodule.ui.util.ToastUtil;
import com.valnofen.usermodule.ui.util.UiUtil;
import com.valnofen.usermodule.ui.view.ClearEditText;
import com.valnofen.usermodule.ui.view.DelayButton;
import com.velnozo.ln.Ln;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnDelayListener so the get-code button's delay can lock and unlock the username
 * field.
 */
public class RegisterEmailFragment extends Fragment implements DelayButton.OnDelayListener{
	private View view;
	/**
	 * mEmailEdit holds either an email or a phone number; every check treats its text as the
	 * username.
	 */
	public ClearEditText mEmailEdit,mPwdEdit;
	public EditText mVerificationEdit;
	private CheckBox mVisiblePwdImage;
	private Button mNextBtn;
	private DelayButton mGetVerificationBtn;
	private CheckBox mCheck;
	private TextView mRegisterProtocolText;
	/**
	 * Null until a code request succeeds, and each later success overwrites it; the next step
	 * refuses to register while it is null, and its identifier is sent with register.
	 */
	private NetGetVerifyCode mVerifyCodeObject;
	private LinearLayout mLinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_1_phone_validation, null);
		// init must run before setListener, which dereferences every view that init looks up.
		init(view);
		setListener();
		return view;
	}

	public void init(View view) {
		mEmailEdit = (ClearEditText) view.findViewById(R.id.et_1_email);
		mPwdEdit = (ClearEditText) view.findViewById(R.id.et_1_pwd);
		mVerificationEdit = (EditText) view.findViewById(R.id.et_1_verification);
		mVisiblePwdImage = (CheckBox) view.findViewById(R.id.iv_1_visible_pwd);
		mNextBtn = (Button) view.findViewById(R.id.btn_1_next);
		mGetVerificationBtn = (DelayButton) view.findViewById(R.id.btn_1_get_verification_code);
		mCheck = (CheckBox) view.findViewById(R.id.cb_1_register_agree);
		mRegisterProtocolText = (TextView) view.findViewById(R.id.tv_1_register_user_protocol);
		mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_1_register_validation);
	}

	private void setListener() {
		mVisiblePwdImage.setOnClickListener(mOnClickListener);
		mGetVerificationBtn.setOnClickListener(mOnClickListener);
		mGetVerificationBtn.setDelayListener(this);
		mNextBtn.setOnClickListener(mOnClickListener);
		mRegisterProtocolText.setOnClickListener(mOnClickListener);
		mLinearLayout.setOnClickListener(mOnClickListener);
		// The get-code button is enabled only while the trimmed username is non-empty; for
		// example, typing only spaces leaves it disabled.
		mEmailEdit.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!(s.toString().trim().length()>0)){
					mGetVerificationBtn.setEnabled(false);
				}else {
					mGetVerificationBtn.setEnabled(true);
				}
			}
		});

		// The show-password toggle appears only when the password has at least one character,
		// spaces included.
		mPwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					mVisiblePwdImage.setVisibility(View.VISIBLE);
				}else{
					mVisiblePwdImage.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * One listener serves all five clickable views and dispatches on the view id.
	 */
	private OnClickListener mOnClickListener= new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(R.id.iv_1_visible_pwd==v.getId()){
				playVisiblePwd();
			}else if (R.id.btn_1_next==v.getId()) {
				onOnNextStepClick();
			}else if (R.id.btn_1_get_verification_code==v.getId()) {
				onGetVerifyCodeClick(mGetVerificationBtn);
			}else if (R.id.tv_1_register_user_protocol==v.getId()) {
				DialogUtil.getConfirmDialog(getActivity(), "用户条款", getResources().getString(R.string.user_protocol),"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else if (R.id.ll_1_register_validation == v.getId()) {
				// Tapping the form's background layout hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	};
	
	private void playVisiblePwd(){
		// The cursor position is saved before the transformation method is swapped and restored
		// after it, so the cursor stays where the user left it.
		int selection = mPwdEdit.getSelectionStart();
		// Checked shows the password as plain text; unchecked masks it again.
		if(mVisiblePwdImage.isChecked()){
			mPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mPwdEdit.setSelection(selection);
		}else{
			mPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mPwdEdit.setSelection(selection);
		}
	}
	
	/**
	 * Checks run in order: an empty username, then the format, and only then the button delay and
	 * network calls.
	 */
	public void onGetVerifyCodeClick(final View view) {
		final String username = mEmailEdit.getText().toString();
		if(username==null || username.trim().isEmpty()){
			ToastUtil.showToast(getActivity(), "请输入用户名");	
			return;
		}
		if(!UiUtil.isUsernameCorrect(username)){
			Ln.d("Username is neither phone nor email");
			ToastUtil.showToast(getActivity(), "用户名不正确");
			return;
		}
		
		((DelayButton) view).delay(120);//button不可点击
		UserModule.getInstance().isUsernameExist(username, new OnPostListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				if(result){
					((DelayButton) view).stop();//button可点击
					ToastUtil.showToast(getActivity(), "用户名已存在");
					return;
				}
				
				// Phone is tested before email, and each path stores the reply object that
				// register needs later.
				if(UiUtil.isPhoneNumber(username)){
					Ln.d("Username is phone");
					UserModule.getInstance().getPhoneVerifyCode(username, new OnPostListener<NetGetVerifyCode>() {
						@Override
						public void onSuccess(NetGetVerifyCode body) {
							mVerifyCodeObject = body;
							//提示短信成功发送
							Ln.d("验证码已发送，请查收");
							ToastUtil.showToast(getActivity(), "验证码已发送，请查收");
						}
						@Override
						public void onFailure(String err) {
							Ln.d("验证码发送失败，请重试:"+err);
							ToastUtil.showToast(getActivity(), "验证码发送失败，请重试");
							((DelayButton) view).stop();
						}
					});
				}else if(UiUtil.isEmail(username)){
					Ln.d("Username is email");
					UserModule.getInstance().getEmailVerifyCode(username, new OnPostListener<NetGetVerifyCode>() {
						@Override
						public void onSuccess(NetGetVerifyCode body) {
							mVerifyCodeObject = body;
							//提示邮件成功发送
							Ln.d("验证码已发送，请查收");
							ToastUtil.showToast(getActivity(), "验证码已发送，请查收");
						}
						@Override
						public void onFailure(String err) {
							Ln.d("验证码发送失败，请重试:"+err);
							ToastUtil.showToast(getActivity(), "验证码发送失败，请重试");
							((DelayButton) view).stop();
						}
					});
				}
				
			}

			@Override
			public void onFailure(String err) {
				Ln.d("验证码发送失败，请重试");
				ToastUtil.showToast(getActivity(), "验证码发送失败，请重试");
				((DelayButton) view).stop();
			}
		});
	}

	/**
	 * The checks run in this order: empty code, username format, password, code object requested,
	 * code format, and agreement box. The first failure shows a message, focuses its field (except
	 * the agreement check) and returns. For example, an empty code with a bad username only asks
	 * for the code.
	 */
	private void onOnNextStepClick() {
		String username = mEmailEdit.getText().toString();
		String password = mPwdEdit.getText().toString();
		String verifyCode = mVerificationEdit.getText().toString();
		if(verifyCode.trim().isEmpty()) {
			ToastUtil.showToast(getActivity(), "请输入验证码");
			mVerificationEdit.requestFocus();
			return;
		}else if(!UiUtil.isUsernameCorrect(username)){
			Ln.d("Username is neither phone nor email");
			ToastUtil.showToast(getActivity(),getResources().getString(R.string.please_input_correct_email_or_phone_number));
			mEmailEdit.requestFocus();
			return;
		}else if(!UiUtil.isPassword(password)){
			ToastUtil.showToast(getActivity(),getResources().getString(R.string.tip_register_please_input_correct_password));
			mPwdEdit.requestFocus();
			return;
		}else if(mVerifyCodeObject==null){
			ToastUtil.showToast(getActivity(),"请先获取验证码");
			mVerificationEdit.requestFocus();
			return;
		}else if(!UiUtil.isVerifyCode(verifyCode)){
			ToastUtil.showToast(getActivity(),"请输入正确的验证码");
			mVerificationEdit.requestFocus();
			return;
		}else if(!mCheck.isChecked()){
			ToastUtil.showToast(getActivity(),"请同意aigo使用条款");
			return;
		}

		// The identifier from the stored code response is sent together with the code the user
		// typed.
		UserModule.getInstance().register(
				username, password,
				verifyCode,
				mVerifyCodeObject.getIdentifier(),
				new OnPostListener<Boolean>() {
			@Override
			public void onSuccess(Boolean result) {
				Ln.d("注册成功");
				ToastUtil.showToast(getActivity(), "注册成功");
				// The next screen opens only after the server reports success; a failure leaves
				// the form filled in so the user can retry.
				startRegisterInfoFragment();				
			}
			@Override
			public void onFailure(String err) {
				Ln.d("注册失败："+err);
				ToastUtil.showToast(getActivity(), "注册失败:"+UiUtil.getErrorReason(err));
			}
		});

	}
	
	/**
	 * Replaces the content of the register container and adds the change to the back stack, so
	 * Back returns to this form. The four animations are enter, exit, pop-enter and pop-exit.
	 */
	private void startRegisterInfoFragment() {
		RegisterInfoFragment rif= new RegisterInfoFragment();
		FragmentManager fm = getFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.setCustomAnimations(R.anim.fragment_slide_left_enter,R.anim.fragment_slide_left_exit,
			R.anim.fragment_slide_right_enter,R.anim.fragment_slide_right_exit);
		tx.replace(R.id.fl_1_register, rif, "PhoneValidationFragment");
		tx.addToBackStack(null);
		tx.commit();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.register));
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.apptheme_color));
		// The span covers the whole string, so the entire register title is drawn in the theme
		// colour.
		ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		getActivity().getActionBar().setTitle(ssb);
	}
	
	/**
	 * A ContentObserver for SMS changes. On each change it reads the newest unread inbox message
	 * from Constant.RECEIVER_SMS_NUMBER and writes the digits of its body into the code field.
	 */
	public class SmsContent extends ContentObserver {
		private Activity activity = null;
		private String smsContent = "";
		public final static String SMS_URI_INBOX = "content://sms/inbox";  
		public SmsContent(Activity activity, Handler handler) {
			super(handler);
			this.activity = activity;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			 Cursor cursor = null;
			// 读取收件箱中指定号码的短信
			cursor = activity.managedQuery(Uri.parse(SMS_URI_INBOX), new String[] {"_id","address","body","read" }, "address=? and read=?",new String[] {Constant.RECEIVER_SMS_NUMBER, "0" },"date desc");
			if(cursor!=null){
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					String smsbody = cursor.getString(cursor.getColumnIndex("body"));
					Log.d("smsbody", "smsbody received");
					// 正则表达式去掉非数字字符
					String regEx = "[^0-9]";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(smsbody);
					smsContent = m.replaceAll("").trim();
					// The code is filled in only when both the username and the password are
					// non-empty after trimming.
					if(!(mEmailEdit.getText().toString().trim().isEmpty()
						|| mPwdEdit.getText().toString().trim().isEmpty())){
							mVerificationEdit.setText(smsContent);
					}
				}
			}
		}
	}


	@Override
	public void onStartDelay(int second) {
		// While the delay runs, the username is disabled and its clear icon is hidden, so the
		// address the code went to cannot change before registering.
		mEmailEdit.setEnabled(false);
		mEmailEdit.setClearVisible(false);
	}

	@Override
	public void onRun(int second) {
		
	}

	@Override
	public void onFinish() {
		// Editing and the clear icon come back once the delay finishes.
		mEmailEdit.setEnabled(true);
		mEmailEdit.setClearVisible(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
