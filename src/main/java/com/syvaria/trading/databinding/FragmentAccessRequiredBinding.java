/*
 * Binds fragment_access_required, a FrameLayout wrapping a single AccessRequiredView. Either
 * inflate overload passes the inflated root to bind, which finds the AccessRequiredView by its id
 * and builds the binding, or throws naming the missing id. The binding stores only these two
 * views.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvaria.trading.ui.access.AccessRequiredView;

public final class FragmentAccessRequiredBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AccessRequiredView accessRequiredView;

  private FragmentAccessRequiredBinding(@NonNull FrameLayout rootView,
      @NonNull AccessRequiredView accessRequiredView) {
    this.rootView = rootView;
    this.accessRequiredView = accessRequiredView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the root's layout_ attributes; the FrameLayout is then sized by whatever
    // container it is added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the FrameLayout root rather than the parent; attaching is done
    // separately by addView, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.fragment_access_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessRequiredBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    missingId: {
      id = ViewIds.access_required_view;
      // The lookup returns its result already typed, with no explicit cast; a view of another
      // class under this id fails with ClassCastException at this assignment.
      AccessRequiredView accessRequiredView = ViewBindings.findChildViewById(rootView, id);
      if (accessRequiredView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws.
      return new FragmentAccessRequiredBinding((FrameLayout) rootView, accessRequiredView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
