/*
 * Static facade whose c, b and e forward to the shared j_2 in field a. d clears that field and
 * returns a new h_2, so a(h_2) must install a d_2 built from that builder before c, b or e are
 * called again.
 */
package com.orhanobut.hawk;

import android.content.Context;

public abstract class g_2 {

  static j_2 a = new j_2.a_2();

  static void a(h_2 builder) {
    g_2.a = new d_2(builder);
  }

  public static Object c(String key) {
    return a.a(key);
  }

  public static boolean b() {
    return a.c();
  }

  public static h_2 d(Context context) {
    l_2.a("Context", context);
    // Left unset until a(h_2) installs the new storage
    a = null;
    return new h_2(context);
  }

  public static boolean e(String key, Object value) {
    return a.b(key, value);
  }
}
