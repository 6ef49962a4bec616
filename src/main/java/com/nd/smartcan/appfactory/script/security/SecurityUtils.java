/*
 * Checks the integrity of a downloaded component and supplies the file, crypto and network helpers
 * that check needs. isMd5JsonLegal hashes the local md5.json, Base64-decodes and RSA-decrypts the
 * expected value with the embedded public key, turns the two-digit code form back into a hex
 * digest with reverseConvert, and compares the two. encrypt/decrypt and the key loaders wrap JCA
 * errors as SecurityException. convert and reverseConvert are inverse encodings of a hex string.
 * The remaining helpers list files recursively, derive a quick digest from a file's modification
 * time and size, and fetch JSON over HTTP. Every member is static and there is no mutable shared
 * state.
 */
package com.nd.smartcan.appfactory.script.security;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.Base64;
import com.nd.smartcan.commons.util.security.MD5;
import com.nd.smartcan.commons.util.security.SecurityException;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Only static members; no instance is needed.
 */
public class SecurityUtils {
	
	/**
	 *rsa加密私钥
	 */
	public static final String PRIVATE_KEY = "YOUR_RSA_PRIVATE_KEY";
	
	/**
	 *rsa加密公钥
	 */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCo+aPAcc//R+guu5gcwBQakASO\r"
			+ "+jwSIywpBoBpCTKLOF3gX/4ZNpIYTwiFDcNOpfl+NbmChLGqPu2solVJy3ZgQdUn\r"
			+ "chTK5uQ4b3Il/KfcFyoKtCUZgPHJZoFY4E46JlRgsuB1zZ/Iiu9giFxEh55V2XBj\r"
			+ "dXKwzkAkOjL7yrr77QIDAQAB\r";
	
	

	/**
	 * 文件校验需要校验的后缀名
	 * 
	 */
	public static final List<String> REACT_VERIFY_FILE_SUFFIX = Arrays.asList(""
			+ "bundle"
			);
	/**
	 * 文件校验需要校验的后缀名
	 * 
	 */
	public static final List<String> HTML_VERIFY_FILE_SUFFIX = Arrays.asList(""
			+ "html", "js", "css", "htm");

	
	private static final String TAG = "SecurityUtils";
	
	/**
	 * 文件md5校验
	 * 
	 * @param dirPath
	 *            md5.json 所在的目录
	 * @param md5FileRsa
	 *            里记录的json文件的加密的md5值
	 */
	public static boolean isMd5JsonLegal(String dirPath, String md5FileRsa) {
		// Becomes true only when both digests exist and match; every other path returns false.
		boolean result = false;

		String md5 = null;
		String filePath = dirPath + File.separator + "md5.json";
		// Digest of the raw bytes of md5.json in dirPath, read through getBytes.
		md5 = MD5.getMD5(getBytes(filePath));

		if (md5FileRsa == null) {
			Logger.e(TAG, "version.json 文件中的md5FileRSA 为空！");
		} else {
			// A SecurityException from key loading or decryption is only logged, and bytes keeps
			// its empty initial array.
			byte[] rsa = Base64.decode(md5FileRsa);
			byte[] bytes = new byte[0];
			try {
				bytes = decrypt(loadPublicKey(PUBLIC_KEY), rsa);
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			if (bytes != null) {
				// Bytes are decoded with the platform default charset and then mapped back by
				// reverseConvert, for example "1113" to "ab".
				String md5Json = new String(bytes); // 从服务端解密过来的md5值，一般都是转换过后的。
				md5Json = reverseConvert(md5Json);
				// If the local digest is null, the result stays false and nothing is logged.
				if (md5 != null) {
					if (!md5.equals(md5Json)) {
						Logger.e(TAG, "md5.json " + "的 文件不合法；" + " 本地计算md5 : " + md5 + "远程md5 : " + md5Json);
					}else {
						Logger.i(TAG , "该h5组件中的md5.json的md5值和服务端的一致！---- " + dirPath);
						result = true ;
					}
				}
			} 
		}
		return result;
	}

	/**
	 * 读取文件的byte
	 */
	public static byte[] getBytes(String path) {
		FileInputStream fileInputStream;
		byte[] bt = null;
		try {
			File file = new File(path);
			// A missing path skips reading, and the method returns null without throwing.
			if (file.exists()) {
				fileInputStream = new FileInputStream(file);
				// Copies in 1000-byte reads until read returns -1, so a 2500-byte file can arrive
				// as 1000, 1000 and 500 bytes.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
				byte[] b = new byte[1000];
				int n;
				while ((n = fileInputStream.read(b)) != -1) {
					bos.write(b, 0, n);
				}

				fileInputStream.close();
				bos.close();
				bt = bos.toByteArray();
				return bt;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Null when the file is absent or a read error was caught.
		return bt;
	}

	/**
	 * 加密
	 * 
	 * @throws SecurityException
	 */
	public static byte[] encrypt(RSAPrivateKey key, byte[] plainBytes) throws SecurityException {
		// Requires a non-null key; a null key throws before any cipher is created.
		if (key == null) {
			throw new SecurityException("加密私钥为空, 请设置");
		}

		Cipher cipher = null;
		try {
			// The plain "RSA" transformation leaves mode and padding to the provider default, and
			// input longer than the key allows raises IllegalBlockSizeException, reported as a
			// SecurityException.
			cipher = Cipher.getInstance("RSA");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] output = cipher.doFinal(plainBytes);
			return output;
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("无此加密算法");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			// Returns null instead of throwing on this one failure, so callers must check for
			// null.
			return null;

		} catch (InvalidKeyException e) {
			throw new SecurityException("加密私钥非法,请检查");
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException("明文长度非法");
		} catch (BadPaddingException e) {
			throw new SecurityException("明文数据已损坏");
		}
	}

	/**
	 * 解密
	 * 
	 * @throws SecurityException
	 */
	public static byte[] decrypt(RSAPublicKey key, byte[] encryptedBytes) throws SecurityException {
		if (key == null) {
			throw new SecurityException("解密公钥为空, 请设置");
		}

		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("RSA");
			// Decrypting with the public key reverses data that was encrypted with the matching
			// private key.
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] output = cipher.doFinal(encryptedBytes);
			return output;

		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("无此解密算法");
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			// Null result here; isMd5JsonLegal tests for null before using the bytes.
			return null;
		} catch (InvalidKeyException e) {
			throw new SecurityException("解密公钥非法,请检查");
		} catch (IllegalBlockSizeException e) {
			throw new SecurityException("密文长度非法");
		} catch (BadPaddingException e) {
			throw new SecurityException("密文数据已损坏");
		}
	}

	/**
	 * 从Base64字符串加载私钥
	 */
	public static RSAPrivateKey loadPrivateKey(String key) throws SecurityException {
		try {
			byte[] buffer = Base64.decode(key);
			// Expects PKCS#8 DER bytes after Base64 decoding; other data raises
			// InvalidKeySpecException.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new SecurityException("私钥非法");
		} catch (NullPointerException e) {
			// A NullPointerException anywhere in loading is reported as a SecurityException.
			throw new SecurityException("私钥数据为空");
		}
	}

	/**
	 * 从Base64字符串加载公钥
	 * 
	 * @throws SecurityException
	 */
	public static RSAPublicKey loadPublicKey(String scan) throws SecurityException {
		try {
			byte[] buffer = Base64.decode(scan);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// Expects X.509 SubjectPublicKeyInfo DER bytes after Base64 decoding.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
			return (RSAPublicKey) keyFactory.generatePublic(keySpec);
	
		} catch (NoSuchAlgorithmException e) {
			throw new SecurityException("无此算法");
		} catch (InvalidKeySpecException e) {
			throw new SecurityException("公钥非法");
		} catch (NullPointerException e) {
			throw new SecurityException("公钥数据为空");
		}
	}

	/**
	 * 将md5值的每个字符转换为两位数字编码。
	 */
	public static String convert(String str) {
		// Maps each lowercase hex character to two digits through this table, so "ab" becomes
		// "1113" and the output is twice as long as the input.
		Map<String, String> map = new HashMap<String, String>();
		map.put("a", "11");
		map.put("b", "13");
		map.put("c", "17");
		map.put("d", "19");
		map.put("e", "23");
		map.put("f", "29");
		map.put("0", "31");
		map.put("1", "37");
		map.put("2", "41");
		map.put("3", "43");
		map.put("4", "47");
		map.put("5", "53");
		map.put("6", "59");
		map.put("7", "61");
		map.put("8", "67");
		map.put("9", "71");
		
		StringBuffer sb = new StringBuffer("");

		for (int i = 0; i < str.length(); i++) {
			sb.append(map.get(String.valueOf(str.charAt(i))));
		}
		return sb.toString();
	}

	/**
	 * 将两位数字编码还原为md5值。
	 */
	public static String reverseConvert(String str) {
		// Reverse table for convert, so reverseConvert(convert(s)) returns s for lowercase hex s.
		Map<String, String> map = new HashMap<String, String>();
		map.put("11", "a");
		map.put("13", "b");
		map.put("17", "c");
		map.put("19", "d");
		map.put("23", "e");
		map.put("29", "f");
		map.put("31", "0");
		map.put("37", "1");
		map.put("41", "2");
		map.put("43", "3");
		map.put("47", "4");
		map.put("53", "5");
		map.put("59", "6");
		map.put("61", "7");
		map.put("67", "8");
		map.put("71", "9");
		
		String result = "";
		// Reads two characters per step, so "3137" becomes "01"; the input length must be even, or
		// the final substring call throws.
		for (int i = 0; i < str.length(); i = i + 2) {
			String ne = "" + str.substring(i, i + 2);
			result += map.get(ne);
		}
		return result;
	}

	/**
	 * 获取到一个文件夹下面所有的文件实体
	 * @param file  文件夹
	 */
	public static List<File> getSubFiles(File file){
		List<File> result = new ArrayList<File>();
		// file must be a directory; listFiles gives null otherwise, and the loop below would then
		// throw.
		File[] files = file.listFiles();
		// Depth-first walk that adds only regular files; directories are recursed into but never
		// added themselves.
		for (File f : files) {
			if(f.isFile()){
				result.add(f);
			}
			if(f.isDirectory()){
				result.addAll(getSubFiles(f));
			}
		}
		return result;
	}
	
	/**
	 * Separator placed between the modification time and the size before hashing.
	 */
	private static final String SALT = "^8";
	
	/**
	 * 根据文件的最后修改时间和大小生成md5
	 * @param path 文件路径
	 */
	public static String getFileMd5ByTimeAndSize(String path){
		File file = new File(path);
		String fileMD5 =null;
		// Returns null for a missing path or a directory.
		if(!file.exists() || !file.isFile()){
			return fileMD5;
		}
		
		long lastTime = file.lastModified();
		long fileSize = file.length();
		// Hashes only metadata, for example lastModified 5000 and length 12 hash the bytes of
		// "5000^812", so changed content with the same time and size gives the same digest.
		fileMD5 = MD5.getMD5((lastTime+SALT+fileSize).getBytes());
		return fileMD5;
	}
	
	public static String loadJson1(String url) throws IOException{
		String result = null;
		return result ;
	}
	
	/**
	 * 通过http请求从服务器获取json字符串
	 * @throws ResourceException
	 */
	public static String loadJson(String url) throws ResourceException{
		Logger.i(TAG , "loadJson , url = " + url );
		String result = null;
		Map<String , Object> map = new HashMap<String, Object>();
		// The request is sent with this option set to true.
		map.put("_maf_no_authorization", true);
		ClientResource clientResource = new ClientResource(url);
		clientResource.setOptions(map);
		// The response body from get is returned as is; request failures propagate as
		// ResourceException.
		result = clientResource.get();
		return result ;
	}

}
