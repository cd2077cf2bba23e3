/*
 * Computes the lowercase hex MD5 digest of a string's UTF-8 bytes. Null or empty input returns
 * null after logging. Digest or encoding exceptions return "", so callers must handle both null
 * and empty results.
 */
package com.cf.lib.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CFMd5Mgr {
	private static class SingletonHolder {
		private final static CFMd5Mgr INSTANCE = new CFMd5Mgr();
	}

	public final static CFMd5Mgr getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private CFMd5Mgr() {

	}

	/**
	 * 获取MD5
	 *
	 * @param _src
	 *            源字符串
	 * 
	 * @warning : 空返回null
	 */
	public String getMD5(String _src) {

		if (null == _src || _src.isEmpty()) {
			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFMd5Mgr getMD5接口失败，null == _src");

			return null;
		}

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(_src.getBytes("UTF-8"));
			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			// Each byte is masked to 0..255 and padded to two digits, e.g. 0x0A gives "a" and then
			// "0a", and -1 gives "ff", so the 16 digest bytes always produce 32 characters.
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {

			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFMd5Mgr getMD5接口失败，异常：", e.toString());

			return "";
		} catch (UnsupportedEncodingException e) {

			ChenFengSDKLibLogMgr.getInstance().logError("调用 CFMd5Mgr getMD5接口失败，异常：", e.toString());

			return "";
		}
	}

}
