/*
 * Encodes text to Base64, DES-encrypts it to uppercase hex, and builds the Base64 request body and
 * the signed JSON header for HTTP calls. getBodyJson turns a map, serialized by parseBodyToJson,
 * or a JSON string into Base64. getHeaderJson MD5-hashes one timestamp, the JSON of the same input
 * and the sign key, and puts the result in a header with the timestamp, terminal type and app
 * version. Caught failures are printed and become null.
 */
package com.yc.iparky.utils;

import com.yc.iparky.apkapplication.ApkApplication;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全类 - 提供加密/解密/签名等
 * <p/>
 * - base64 解密/加密
 * + des 加密
 */
public class SecurityUtility {

	/**
	 * 字符码（当前应用中使用的字符为 : UTF-8）
	 */
	private final static String CHARSET_NAME_UTF8 = "UTF-8";

	/**
	 * 默认的 DES 加密码
	 */
	private static final String DES_ENCRYPT_DEFAULT_KEY = "$DESKEY$";

	/**
	 * Appended last to the text that getSigned hashes. It is separate from the DES key, and locals
	 * or parameters named key in other methods shadow it.
	 */
	private static final String key = "<SIGN_KEY>";

	/**
	 * BASE64Encrypt -- 加密函数
	 * <p/>
	 * params String - originalString : 原始字符
	 * <p/>
	 * return String - encryptString : 加密后的字符
	 */
	public static String BASE64Encrypt(String originalString) {
		String encryptString;

		// 加密
		try {
			// The false flag asks for unchunked output, so the result is one line with no line
			// breaks; a null input throws inside the try and yields null.
			encryptString = new String(Base64.encodeBase64(originalString.getBytes(CHARSET_NAME_UTF8), false));
		} catch (Exception ex) {
			ex.printStackTrace();
			encryptString = null;
		}

		return encryptString;
	}

	/**
	 * BASE64Decrypt -- 解密函数
	 * <p/>
	 * params String - encryptString : 加密后的字符
	 * <p/>
	 * return String : 原始字符
	 */
	public static String BASE64Decrypt(String encryptString) {
		String originalString;

		// 解密
		try {
			originalString = new String(Base64.decodeBase64(encryptString.getBytes(CHARSET_NAME_UTF8)));
		} catch (Exception e) {
			e.printStackTrace();
			originalString = null;
		}

		return originalString;
	}

	/**
	 * DESEncrypt -- 加密函数
	 * <p/>
	 * params String - originalString : 原始字符
	 * <p/>
	 * return String - encryptString : 加密后的字符
	 */
	public static String DESEncrypt(String originalString) {
		return DESEncrypt(originalString, DES_ENCRYPT_DEFAULT_KEY);
	}

	/**
	 * DESEncrypt -- 加密函数
	 * <p/>
	 * params String - originalString : 原始字符 - key : 密码
	 * <p/>
	 * return String - encryptString : 加密后的字符
	 */
	public static String DESEncrypt(String originalString, String key) {
		String encryptString;

		// 加密
		try {
			SecureRandom sr = new SecureRandom();
			// DESKeySpec uses the first 8 key bytes and throws when there are fewer, which ends in
			// the catch and returns null.
			DESKeySpec dks = new DESKeySpec(key.getBytes(CHARSET_NAME_UTF8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// ECB takes no IV, so the same key and text always give the same output. PKCS5 padding
			// rounds the data up to the next multiple of 8 bytes, e.g. 5 bytes become 8 and 8
			// bytes become 16.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

			byte[] encryptedData = cipher.doFinal(originalString.getBytes(CHARSET_NAME_UTF8));

			byte b1, b2;
			byte[] rtChar = new byte[encryptedData.length * 2];
			// Each byte becomes two hex digits, high nibble first, using +48 for 0-9 and +55 so
			// that 10 maps to 'A'. For example, byte 0xA3 (-93) gives b1 = 10 → 'A' and b2 = 3 →
			// '3', i.e. "A3"; the & 0xf undoes sign extension from the shift.
			for (int i = 0; i < encryptedData.length; i++) {
				b1 = (byte) ((encryptedData[i] >> 4) & 0xf);
				b2 = (byte) (encryptedData[i] & 0xf);
				rtChar[i * 2] = (byte) (b1 < 10 ? b1 + 48 : b1 + 55);
				rtChar[i * 2 + 1] = (byte) (b2 < 10 ? b2 + 48 : b2 + 55);
			}

			encryptString = new String(rtChar);
		} catch (Exception e) {
			e.printStackTrace();
			encryptString = null;
		}
		return encryptString;
	}

	/**
	 * A JSONException yields an empty string instead of null, so callers still go on to encode or
	 * sign that empty text.
	 */
	private static String parseBodyToJson(Map<String, Object> params) {

		String json;
		try {
			JSONObject jsonObject = new JSONObject();

			for (String key : params.keySet()) {
				jsonObject.put(key, params.get(key));
			}

			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			json = "";
		}

		return json;
	}


	public static String getBodyJson(Map<String, Object> map) {
		String encryptPostData;
		try {
			String postData = parseBodyToJson(map);
			// Removes every backslash, e.g. the escaped slash in {"u":"a\/b"} comes out as
			// {"u":"a/b"}.
			if (postData.contains("\\")) {
				postData = postData.replace("\\", "");
			}
			System.out.println("postD body = " + postData);
			encryptPostData = new String(Base64.encodeBase64(postData.getBytes(CHARSET_NAME_UTF8), false));
		} catch (Exception ex) {
			ex.printStackTrace();
			encryptPostData = null;
		}
		return encryptPostData;
	}
	public static String getBodyJson(String json) {
		String encryptPostData;
		try {
			String postData = json;
			if (postData.contains("\\")) {
				postData = postData.replace("\\", "");
			}
			System.out.println("postD body = " + postData);
			encryptPostData = new String(Base64.encodeBase64(postData.getBytes(CHARSET_NAME_UTF8), false));
		} catch (Exception ex) {
			ex.printStackTrace();
			encryptPostData = null;
		}
		return encryptPostData;
	}

	/**
	 * Hashes timestamp + map JSON + sign key, as UTF-8, with MD5 and returns the digest as 32
	 * uppercase hex characters, or null if hashing fails.
	 */
	private static String getSigned(String timestap, Map<String, Object> map) {
		String signed = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] resultByteArray = md.digest((timestap + parseBodyToJson(map) + key).getBytes(CHARSET_NAME_UTF8));
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : resultByteArray) {
				// The mask reads the byte as 0..255. The zero pad is needed because toHexString
				// drops leading zeros, so 0x0A gives "a", which is padded to "0a" and later
				// becomes "0A".
				int bt = b & 0xff;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			signed = stringBuffer.toString().toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signed;
	}

	private static String getSigned(String timestap, String json) {
		String signed = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] resultByteArray = md.digest((timestap + json + key).getBytes(CHARSET_NAME_UTF8));
			StringBuffer stringBuffer = new StringBuffer();
			for (byte b : resultByteArray) {
				int bt = b & 0xff;
				if (bt < 16) {
					stringBuffer.append(0);
				}
				stringBuffer.append(Integer.toHexString(bt));
			}
			signed = stringBuffer.toString().toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return signed;
	}

	/**
	 * 获取时间戳
	 */
	public static String getTimestap() {
		return String.valueOf(System.currentTimeMillis());
	}

	public static String getHeaderJson(Object object) {
		String json;
		try {
			// Read once so that the value hashed into Signed equals the one sent as Timestamp.
			String timestap = getTimestap();
			JSONObject jsonObject = new JSONObject();
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			// Any argument that is not a Map is cast to String; another type throws
			// ClassCastException, which the JSONException catch does not take.
			if (object instanceof Map) {
				params.put("Signed", getSigned(timestap, (Map<String, Object>) object));
			} else {
				params.put("Signed", getSigned(timestap, (String) object));
			}
			params.put("Timestamp", timestap);
			params.put("TerminalType", "0");
			params.put("Version", Tools.getAppVersionCode(ApkApplication.AppContext));

			for (String key : params.keySet()) {
				jsonObject.put(key, params.get(key));
			}

			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

}
