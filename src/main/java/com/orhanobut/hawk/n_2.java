/*
 * Implements e_2 with Base64 alone: c encodes the text's default-charset bytes with
 * Base64.DEFAULT, and b decodes them back. The key argument is ignored, and a always returns true.
 */
package com.orhanobut.hawk;

import android.util.Base64;

public class n_2 implements e_2 {

  @Override public boolean a() {
    return true;
  }

  @Override public String b(String key, String cipherText) {
    return new String(d(cipherText));
  }

  @Override public String c(String key, String plainText) {
    return e(plainText.getBytes());
  }

  byte[] d(String cipherText) {
    return Base64.decode(cipherText, Base64.DEFAULT);
  }

  String e(byte[] plainBytes) {
    // DEFAULT inserts line breaks in long output; d decodes them back with the same flag.
    return Base64.encodeToString(plainBytes, Base64.DEFAULT);
  }
}
