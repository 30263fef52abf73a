/*
 * Static helpers: format checks for phone, email, password and verification code, a network check,
 * a lookup from error code to message, and a nickname filter. Each format check treats null as
 * invalid.
 */
package com.valnofen.usermodule.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 输入校验与界面用的小工具
 */
public class UiUtil {
    /**
     * Eleven digits starting with 1; spaces, a plus sign or a country prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{6}$");
    // 昵称只留中文、字母、数字和下划线
    private static final Pattern NICKNAME_EXCLUDED = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9_]");

    /** 用户名：手机号或邮箱 */
    public static boolean isUsernameCorrect(String username) {
        return isPhoneNumber(username) || isEmail(username);
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** 密码至少 6 位 */
    public static boolean isPassword(String s) {
        // Only the length is checked, counted in chars, so any six characters pass.
        return s != null && s.length() >= 6;
    }

    /** 验证码为 6 位数字 */
    public static boolean isVerifyCode(String s) {
        return s != null && VERIFY_CODE.matcher(s).matches();
    }

    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 服务器的错误码换成提示文字，没有对应的就原样返回 */
    public static String getErrorReason(String code) {
        for (String[] reason : UiConstant.ERROR_REASON) {
            // Each entry is a pair of code, then message; a null code matches nothing and comes
            // back as null.
            if (reason[0].equals(code)) {
                return reason[1];
            }
        }
        return code;
    }

    public static String stringFilter(String str) {
        // All other characters are removed, e.g. "Tom! 李_1" becomes "Tom李_1".
        return NICKNAME_EXCLUDED.matcher(str).replaceAll("");
    }
}
