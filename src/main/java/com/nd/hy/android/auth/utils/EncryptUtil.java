/*
 * Holds encoding helpers for login. Passwords are encrypted with an RSA public key built into the
 * code, after the server time (or the local time) is appended. The other helpers convert bytes and
 * bitmaps to and from Base64.
 */
package com.nd.hy.android.auth.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.nd.hy.android.auth.HyAuthModule;
import com.nd.hy.android.auth.module.BaseResultEntry;
import com.nd.hy.android.auth.module.ServerTimeEntry;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;

import javax.crypto.Cipher;

public enum EncryptUtil {

  /**
   * The single constant is needed only to call decodeBase64ToBitmap. Every other method is static.
   */
  INSTANCE;


  public static String encryptPassword(String data) {
    String result = null;
    try {
      // Builds the public key from the hex exponent and modulus given in the code.
      BigInteger exponent = new BigInteger("10001", 16);
      BigInteger modulus = new BigInteger("bb8bfc5d796b195a307b86e9490105b8ed4b4722b53e75335" +
          "e5f9319e6052e02fd8196f354e72e776128ef33c4c3be2825904e9cec1" +
          "d8b99d718b3a683f2c0a5", 16);
      RSAPublicKeySpec spec = new RSAPublicKeySpec(modulus, exponent);
      KeyFactory factory = KeyFactory.getInstance("RSA");
      PublicKey publicKey = factory.generatePublic(spec);
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      BaseResultEntry<ServerTimeEntry> serverTimeEntry = null;
      // If the server-time call fails, the error is only printed, and the local clock is used in
      // its place.
      try {
        serverTimeEntry = HyAuthModule.getServerTime();
      } catch (Exception e) {
        e.printStackTrace();
      }
      String serverTime;
      Date date = new Date();
      if (serverTimeEntry != null && serverTimeEntry.getData() != null &&
          serverTimeEntry.getData().getServerTime() != null) {
        // A non-null serverTime string must contain ')' for parsing. If it does not, the substring
        // call throws, the outer catch takes over, and the method returns null.
        serverTime = convertData(serverTimeEntry.getData().getServerTime());
      } else {
        serverTime = String.valueOf(date.getTime());
      }
      cipher.init(Cipher.ENCRYPT_MODE, publicKey);
      // The plaintext is the password, a colon and the time, encoded as UTF-8. It is encrypted
      // with PKCS1 padding and then Base64-encoded on a single line.
      result = Base64(cipher.doFinal((data+":"+serverTime).getBytes("utf-8")));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Null means some step failed, because every exception is caught above.
    return result;
  }

  /**
   * Takes the text between the first '(' and the first ')' and drops everything from '+' on. For
   * example, "x(12345+0800)y" becomes "12345". With no '(' the slice starts at index 0.
   */
  private static String convertData(String str) {
    int start = str.indexOf('(');
    String time = str.substring(start + 1, str.indexOf(')'));
    if (time.contains("+")) {
      time = time.substring(0, time.indexOf("+"));
    }
    return time;
  }


  /**
   * Base64编码
   */
  public static String Base64(byte[] bs) {
    String b = Base64.encodeToString(bs, Base64.DEFAULT);
    // Base64.DEFAULT wraps its output across lines. This removes those breaks wherever they match
    // the system line separator.
    b = b.replace(System.getProperty("line.separator"), "");
    return b;
  }


  /**
   * Base64 转 Bitmap
   */
  public Bitmap decodeBase64ToBitmap(String s) {
      Bitmap bitmap = null;
      try {
        // Bad Base64 throws and is caught here, and bytes that are not an image make
        // decodeByteArray return null. Either way the result is null.
        byte[] decode = Base64.decode(s, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return bitmap;
  }

  public static String encryptBitmapToString(Bitmap bitmap, int quality){
    ByteArrayOutputStream boas = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, boas);
    byte[] imgBytes = boas.toByteArray();
    // Unlike the static Base64 helper, this keeps the line breaks that DEFAULT inserts.
    String encodeImage = Base64.encodeToString(imgBytes, Base64.DEFAULT);
    // The caller's bitmap is recycled, so the caller must not draw it or use it again after this
    // call.
    bitmap.recycle();
    return encodeImage;
  }
}
