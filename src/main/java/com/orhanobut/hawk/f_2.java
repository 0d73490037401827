/*
 * Adapts one Gson instance to o_2: a writes any object as JSON, and b reads JSON back into the
 * given reflective Type.
 */
package com.orhanobut.hawk;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public final class f_2 implements o_2 {

  private final Gson a;

  public f_2(Gson gson) {
    this.a = gson;
  }

  @Override public String a(Object body) {
    return a.toJson(body);
  }

  @Override public Object b(String content, Type type) {
    // Null or empty content returns null without reaching Gson.
    if (TextUtils.isEmpty(content)) {
      return null;
    }
    return a.fromJson(content, type);
  }
}
