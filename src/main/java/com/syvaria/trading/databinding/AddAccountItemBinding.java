/*
 * Wraps a layout whose root is a single TextView, so the holder has no child fields and getRoot
 * returns that TextView. bind only checks for null and casts, with no id lookups.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AddAccountItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private AddAccountItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the TextView root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(LayoutIds.add_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAccountItemBinding bind(@NonNull View rootView) {
    // This is the only failure check here: a null root throws with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout's root element to be a TextView; any other root type throws
    // ClassCastException.
    return new AddAccountItemBinding((TextView) rootView);
  }
}
