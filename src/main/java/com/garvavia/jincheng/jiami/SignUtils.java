/*
 * Signs a text with RSA. The caller's Base64 PKCS8 private key is turned into a key object, the
 * UTF-8 bytes of the content are signed with SHA1 and RSA, and the signature comes back as one
 * line of Base64.
 */
package com.garvavia.jincheng.jiami;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名：用调用方给的 PKCS8 私钥（Base64）对内容做 SHA1withRSA 签名，结果 Base64
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	/**
	 * Signature algorithm name. The key itself is built by the RSA key factory named above.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * 私钥无法使用时（如尚未配置的占位符）不能签名，返回空串，请求照常发出
	 */
	public static String sign(String content, String privateKey) {
		// Any failure to decode the key, build it or sign returns an empty string and never
		// throws, so callers must treat "" as no signature.
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP gives a single line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return "";
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return "";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
