/*
 * Wraps the e4.c_2 object built from the Context and a 256-bit key chain so it can exchange
 * strings. c turns the plain text into default-charset bytes, passes them to a.b with an e4.g_2
 * made from the key, and Base64-encodes the result without line breaks; b reverses this with
 * NO_WRAP decoding and a.a.
 */
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Base64;

import com.facebook.crypto.exception.CryptoInitializationException;

import java.io.IOException;

class a_2 implements e_2 {

  private final e4.c_2 a;

  public a_2(Context context) {
    d4.c_2 keyChain = new d4.c_2(context, e4.f_2.KEY_256);
    a = d4.a_2.c()
        .b(keyChain);
  }

  /**
   * Reports a.f() unchanged, with no check of its own.
   */
  @Override public boolean a() {
    return a.f();
  }

  /**
   * Expects text that c produced: NO_WRAP Base64 of bytes from a.b.
   */
  @Override public String b(String key, String cipherText)
      throws CryptoInitializationException, IOException {
    e4.g_2 entity = e4.g_2.a(key);
    byte[] cipherBytes = Base64.decode(cipherText, Base64.NO_WRAP);
    byte[] plainBytes = a.a(cipherBytes, entity);
    return new String(plainBytes);
  }

  @Override public String c(String key, String plainText)
      throws CryptoInitializationException, IOException {
    e4.g_2 entity = e4.g_2.a(key);
    byte[] cipherBytes = a.b(plainText.getBytes(), entity);
    return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
  }
}
