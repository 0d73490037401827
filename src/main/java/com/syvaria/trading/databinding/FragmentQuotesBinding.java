/*
 * Wraps the fragment_quotes layout, whose root is a ComposeView, with no child lookups. bind
 * rejects null, casts the view once, and stores it both as the root and as composeView. Callers
 * therefore get the same object from getRoot and from the field.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class FragmentQuotesBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  @NonNull
  public final ComposeView composeView;

  private FragmentQuotesBinding(@NonNull ComposeView rootView, @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQuotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for LayoutParams. When attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(LayoutIds.fragment_quotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuotesBinding bind(@NonNull View rootView) {
    // A null view would pass the casts below unchanged, so this explicit check throws instead of
    // building a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a ComposeView, or this cast throws ClassCastException.
    ComposeView composeView = (ComposeView) rootView;

    return new FragmentQuotesBinding((ComposeView) rootView, composeView);
  }
}
