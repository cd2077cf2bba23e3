/*
 * Converts between text or bytes and Base64 with Android's Base64 class. NO_WRAP keeps line breaks
 * out of the encoded output. Every method logs and returns null when its input is null or empty.
 * The single instance is created on the first getInstance call.
 */
package com.cf.lib.tool;

import android.util.Base64;

/**
 * SDK库的base64
 */
public final class CFBase64Mgr {
    private CFBase64Mgr() {

    }

    public static final CFBase64Mgr getInstance() {
        return CFBase64Mgr.SingletonHolder.INSTANCE;
    }

    /**
     * 获取字符窜的base64编码,编码格式为UTF-8
     * @param _src 待编码字符串
     * @return
     */
    public String getBase64(String _src) {

        if (null == _src || _src.isEmpty()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFBase64Mgr getBase64接口失败，null == _src || _src.isEmpty ()");
            return null;
        }


        // The string becomes bytes in the platform default charset; "hi" gives bytes 0x68 0x69,
        // which encode to "aGk=".
        return Base64.encodeToString(_src.getBytes(), Base64.NO_WRAP);
    }

    /**
     * 获取byte数组的base64编码
     * @param _src byte
     *
     * @return
     */
    public String getBase64(byte[] _src) {
        if (null == _src || _src.length == 0) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFBase64Mgr getBase64接口失败，null == _src || _src.length == 0");
            return null;
        }

        // For example, bytes {1, 2, 3} encode to "AQID".
        return Base64.encodeToString(_src, Base64.NO_WRAP);
    }

    /**
     * 将base64编码的字符串,解码成为byte数组
     * @param _base64Str
     * @return
     */
    public byte[] getBytes(String _base64Str) {

        if (null == _base64Str || _base64Str.isEmpty()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFBase64Mgr getBytes接口失败，null == _base64Str || _base64Str.isEmpty ()");
            return null;
        }

        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, and nothing here
        // catches it.
        return Base64.decode(_base64Str.getBytes(),Base64.NO_WRAP);
    }

    /**
     * 将base64编码的字符串,解码成为字符窜.编码格式为UTF-8
     * @param _base64Str
     * @return
     */
    public String getString(String _base64Str) {

        if (null == _base64Str || _base64Str.isEmpty()) {
            ChenFengSDKLibLogMgr.getInstance().logError("调用CFBase64Mgr getString接口失败，null == _base64Str || _base64Str.isEmpty ()");
            return null;
        }

        // The decoded bytes become text in the platform default charset, so "aGk=" returns "hi".
        return new String(Base64.decode(_base64Str.getBytes(),Base64.NO_WRAP));
    }

    // 单例实例
    private static class SingletonHolder {
        private static final CFBase64Mgr INSTANCE = new CFBase64Mgr();
    }
}
