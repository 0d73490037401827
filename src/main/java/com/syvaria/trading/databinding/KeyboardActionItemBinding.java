/*
 * Wraps a layout whose root is itself the action ImageView, so rootView and actionIcon are the
 * same object and bind needs no child lookups. Inflation defers to bind, which only checks for
 * null and casts.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class KeyboardActionItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView actionIcon;

  private KeyboardActionItemBinding(@NonNull ImageView rootView, @NonNull ImageView actionIcon) {
    this.rootView = rootView;
    this.actionIcon = actionIcon;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardActionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardActionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.keyboard_action_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardActionItemBinding bind(@NonNull View rootView) {
    // Explicit check because the @NonNull annotation is not enforced at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root to be an ImageView; otherwise bind fails here with a
    // ClassCastException rather than the missing-view error other bindings use.
    ImageView actionIcon = (ImageView) rootView;

    return new KeyboardActionItemBinding((ImageView) rootView, actionIcon);
  }
}
