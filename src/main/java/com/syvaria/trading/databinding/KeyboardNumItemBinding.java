/*
 * Wraps a layout whose root is a single Button, exposed both as the root and as numberButton,
 * which therefore refer to the same object. inflate produces the view, and bind only validates and
 * casts it.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class KeyboardNumItemBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button numberButton;

  private KeyboardNumItemBinding(@NonNull Button rootView, @NonNull Button numberButton) {
    this.rootView = rootView;
    this.numberButton = numberButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardNumItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeyboardNumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.keyboard_num_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeyboardNumItemBinding bind(@NonNull View rootView) {
    // Rejects null explicitly because the @NonNull annotation is not enforced at run time; the
    // message is simply rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Button fails this cast with a ClassCastException.
    Button numberButton = (Button) rootView;

    return new KeyboardNumItemBinding((Button) rootView, numberButton);
  }
}
