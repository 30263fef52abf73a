/*
 * Builds request signatures by MD5-hashing the action, the decoded query string and a fixed key;
 * createMD5Str does the hashing and returns the hex text.
 */
package com.valnofen.usermodule.business.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名与 MD5
 */
public class BusinessUtil {
    // 与服务器约定的签名密钥
    private static final String SIGN_KEY = "pm25-usermodule-2015";

    /**
     * 请求签名：MD5(action + "&" + 解码后的查询串 + "&" + 密钥)。
     * 查询串取 url 中 '?' 之后已拼好的部分，解码后再算，服务器以同样方式核对。
     */
    public static String createSignParameter(String url, String action) {
        int i = url.indexOf('?');
        // With no '?' the query is empty, so the hashed text is the action, two ampersands and the
        // key, e.g. "login&&" followed by the key.
        String query = i < 0 ? "" : url.substring(i + 1);
        try {
            // Decoding turns %20 and '+' into spaces, so "a=x%20y" is hashed as "a=x y".
            query = URLDecoder.decode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 and MD5 are required on every Java platform, so these checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return createMD5Str(action + "&" + query + "&" + SIGN_KEY);
    }

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public static String createMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            // Signum 1 keeps the digest positive. %032x restores the leading zeros that BigInteger
            // drops, so a digest that starts with a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
