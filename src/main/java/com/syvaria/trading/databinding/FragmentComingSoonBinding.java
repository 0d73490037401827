/*
 * Binds fragment_coming_soon, a FrameLayout whose children are not bound, so the binding carries
 * only its root. bind does no lookup: it checks for null and casts.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FragmentComingSoonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentComingSoonBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComingSoonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentComingSoonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.fragment_coming_soon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComingSoonBinding bind(@NonNull View rootView) {
    // The NonNull annotation does not stop a null argument at run time, so this check throws with
    // the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any class other than FrameLayout throws ClassCastException here.
    return new FragmentComingSoonBinding((FrameLayout) rootView);
  }
}
