/*
 * Wraps the standard Java RSA classes behind one lazily created shared instance. It generates key
 * pairs, turns keys into strings and back, builds keys from decimal modulus and exponent strings,
 * and encrypts or decrypts single blocks with PKCS#1 v1.5 padding. Keys from getKeyPair,
 * getPublicKey, getPrivateKey, loadPublicKey or loadPrivateKey feed encryptData and decryptData.
 * getKeyString converts a key's encoded bytes to a string through CFBase64Mgr, and the load
 * methods parse strings through the same helper. The cipher methods and getKeyPair log a failure
 * and return null; the key builders log and return null only for null arguments and otherwise
 * throw.
 */
package com.cf.lib.tool;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CFRSAProcess
{
	/**
	 * Algorithm name passed to KeyPairGenerator and KeyFactory; the cipher methods name their full
	 * transformation instead.
	 */
	private String RSA = "RSA";
	
	private CFRSAProcess()
	{
		
	}
	
	/**
	 * Holder idiom: INSTANCE is built the first time getInstance touches this class, and JVM class
	 * initialization makes that creation happen once even across threads.
	 */
	private static class SingletonHolder
	{
		private static final CFRSAProcess INSTANCE = new CFRSAProcess();
	}
	
	/**单例*/
	public static final CFRSAProcess getInstance()
	{
		return SingletonHolder.INSTANCE;
	}
	
	/*** 
	 * RSA解密 
	 */ 
	public byte[] decryptData(byte[] data, PrivateKey privateKey) 
	{ 
		// A null argument is logged and returns null, the same result as a failed decryption, so
		// callers cannot tell the two apart.
		if(null == data || null == privateKey)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess decryptData接口失败，null == encryptedData || null == privateKey");
			return null;
		}
		
		try
		{
			// ECB with PKCS#1 v1.5 padding works on one block, so the ciphertext must be a single
			// block no longer than the key size, e.g. 256 bytes for a 2048-bit key.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			
			return cipher.doFinal(data);
		}
		catch(Exception e)
		{
			// Any failure, such as a wrong key or bad padding, is logged and becomes null rather
			// than an exception.
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess  decryptData接口失败，异常：", e.toString());
			
			return null;
		}
	} 
	
	/*** 
	 * RSA加密 
	 */
	public byte[] encryptData(byte[] data, PublicKey publicKey) 
	{
		if(null == data || null == publicKey)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess encryptData接口失败，null == data || null == publicKey");
			return null;
		}
		
		try
		{
			// With PKCS#1 v1.5 padding the plaintext may be at most the key size in bytes minus
			// 11, e.g. 245 bytes for a 2048-bit key; larger input fails and ends in the catch
			// below.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); 
			cipher.init(Cipher.ENCRYPT_MODE, publicKey); 
			
			return cipher.doFinal(data);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess  encryptData接口失败，异常：", e.toString());
			
			return null;
		}
	}

	/**获取密钥对*/
	public KeyPair getKeyPair(int bitCount)
	{
		try
		{
			KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
			// Only NoSuchAlgorithmException is caught; a bitCount the provider rejects makes
			// initialize throw InvalidParameterException, which reaches the caller.
			kpg.initialize(bitCount);
	        
	        return kpg.genKeyPair();
		}
		catch(NoSuchAlgorithmException e)
		{
		    e.printStackTrace();
		    ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess  getKeyPair接口失败，异常：", e.toString());
		}
		
		return null;
	}
	
	/**获取字符串密钥*/
	public String getKeyString(Key key) throws Exception
	{
		if(null == key)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess getKeyString接口失败，null == key");
			
			return null;
		}
		
	    // For standard RSA keys getEncoded gives X.509 bytes for a public key and PKCS#8 bytes for
	    // a private key, the forms loadPublicKey and loadPrivateKey parse.
	    byte[] keyBytes = key.getEncoded();
	    
	    return CFBase64Mgr.getInstance().getBase64(keyBytes);
	}
	
	/*** 
	 * 得到私钥 
	 * 
	 * @param modulus 
	 *            模数（十进制字符串） 
	 * @param privateExponent 
	 *            私钥指数（十进制字符串） 
	 */ 
	public PrivateKey getPrivateKey(String modulus, String privateExponent) throws NoSuchAlgorithmException, InvalidKeySpecException 
	{
		if(null == modulus || null == privateExponent)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess getPublicKey接口失败，null == modulus || null == privateExponent return");
			
			return null;
		}
		
	    // BigInteger(String) parses base 10, so hex input throws NumberFormatException to the
	    // caller; the key holds only modulus and exponent, with no CRT values.
	    BigInteger m = new BigInteger(modulus);
	    BigInteger e = new BigInteger(privateExponent);
	    RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(m, e);
	    
	    return KeyFactory.getInstance(RSA).generatePrivate(keySpec);
	} 
	
	/*** 
	 * 得到公钥 
	 * 
	 * @param modulus
	 *            模数（十进制字符串）
	 * @param publicExponent 
	 *            公钥指数（十进制字符串） 
	 */
	public PublicKey getPublicKey(String modulus, String publicExponent) throws NoSuchAlgorithmException, InvalidKeySpecException 
	{
		if(null == modulus || null == publicExponent)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess getPublicKey接口失败，null == modulus || null == publicExponent");
			
			return null;
		}
	    // Same decimal parsing as getPrivateKey, e.g. the exponent string "65537" becomes 65537.
	    BigInteger m = new BigInteger(modulus);
	    BigInteger e = new BigInteger(publicExponent);
	    RSAPublicKeySpec keySpec = new RSAPublicKeySpec(m, e); 
	    
	    return KeyFactory.getInstance(RSA).generatePublic(keySpec);
	}
	
	/**从字符串中加载私钥*/
	public PrivateKey loadPrivateKey(String privateKeyStr) throws Exception 
	{
		if(null == privateKeyStr)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess loadPrivateKey接口失败，null == privateKeyStr");
			
			return null;
		}
		
	    try
	    {
			// The decoded bytes must be PKCS#8 DER; each checked failure is rethrown as a plain
			// Exception whose message names the cause, and the original exception is dropped.
			byte[] buffer = CFBase64Mgr.getInstance().getBytes(privateKeyStr);
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			KeyFactory keyFactory = KeyFactory.getInstance(RSA);  
			
			return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);  
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new Exception("无此算法");
		}
		catch(InvalidKeySpecException e)
		{
			throw new Exception("私钥非法");
		}
		catch (NullPointerException e)
		{
			// A null buffer makes the PKCS8EncodedKeySpec constructor throw NullPointerException,
			// which is reported here as empty key data.
			throw new Exception("私钥数据为空");
		}
	}
	
	   /** 
	 * 从字符串中加载公钥 
	 * 
	 * @param publicKeyStr 
	 *            公钥数据字符串 
	 * @throws Exception 
	 *             加载公钥时产生的异常 
	 */
	public PublicKey loadPublicKey(String publicKeyStr) throws Exception 
	{
		if(null == publicKeyStr)
		{
			ChenFengSDKLibLogMgr.getInstance().logError("调用CFRSAProcess loadPublicKey接口失败，null == publicKeyStr");
			
			return null;
		}
		
		try 
		{  
			// The decoded bytes must be X.509 SubjectPublicKeyInfo DER; error mapping mirrors
			// loadPrivateKey.
			byte[] buffer = CFBase64Mgr.getInstance().getBytes(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance(RSA);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer); 
			
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);   
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new Exception("无此算法");
		}
		catch(InvalidKeySpecException e)
		{
			throw new Exception("公钥非法");
		}
		catch(NullPointerException e)
		{ 
			throw new Exception("公钥数据为空"); 
		} 
	}
}
