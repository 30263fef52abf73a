/*
 * Looks up a reply's error code among the code/text pairs of UiConstant.ERROR_REASON with a linear
 * scan and returns the text of the first match.
 */
package com.valnofen.AigoPm25Map.util;

import com.valnofen.usermodule.ui.util.UiConstant;

/**
 * 把服务器回复的错误原因代码换成给用户看的文字
 */
public class ErrorReason {
    public static final String UNKNOWN = "未知原因";

    /**
     * 代码不在 UiConstant.ERROR_REASON 里时返回 UNKNOWN（同一个字符串对象）
     */
    public static String reason(String code) {
        for (String[] pair : UiConstant.ERROR_REASON) {
            // Calling equals on pair[0] means a null code matches nothing and ends at UNKNOWN.
            if (pair[0].equals(code)) {
                return pair[1];
            }
        }
        return UNKNOWN;
    }
}
