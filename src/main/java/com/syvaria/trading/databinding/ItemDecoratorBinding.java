/*
 * Wraps a layout made of a single view with no children to look up. That view serves as both the
 * root and the decorator field, so the two fields refer to the same object.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ItemDecoratorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View decorator;

  private ItemDecoratorBinding(@NonNull View rootView, @NonNull View decorator) {
    this.rootView = rootView;
    this.decorator = decorator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDecoratorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDecoratorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_decorator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDecoratorBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so this explicit test turns a null root
    // into a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookup is done here, so this binding never produces the missing-view error.
    View decorator = rootView;

    return new ItemDecoratorBinding(rootView, decorator);
  }
}
