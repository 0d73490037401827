/*
 * Binds contact_item_view, whose root is itself a TextView, so the binding exposes that single
 * view both as getRoot() and as text. No child lookup happens: bind only checks for null and
 * casts.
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

public final class ContactItemViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private ContactItemViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.contact_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactItemViewBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null at run time, so this check fails early with a
    // NullPointerException whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a TextView fails this cast with ClassCastException; afterwards text and
    // rootView refer to the same object.
    TextView text = (TextView) rootView;

    return new ContactItemViewBinding((TextView) rootView, text);
  }
}
