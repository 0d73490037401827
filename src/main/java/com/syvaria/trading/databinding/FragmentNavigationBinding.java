/*
 * Binds the fragment_navigation layout, whose root is a ConstraintLayout, and exposes four
 * required descendants: a BottomNavigationView, a ComposeView, a LinearLayout and a
 * FragmentContainerView. Both inflate overloads end in bind. bind resolves each ID in turn and
 * throws with the resource name of the first one it cannot find.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class FragmentNavigationBinding implements ViewBinding {
  /**
   * This holds the view passed to bind, cast to ConstraintLayout. getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * The constructor only stores references. Each parameter here has a different type, so a
   * misordered call would not compile.
   */
  private FragmentNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView bottomNavigationView, @NonNull ComposeView composeView,
      @NonNull LinearLayout contentLayout, @NonNull FragmentContainerView fragmentContainerView) {
    this.rootView = rootView;
    this.bottomNavigationView = bottomNavigationView;
    this.composeView = composeView;
    this.contentLayout = contentLayout;
    this.fragmentContainerView = fragmentContainerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller must add the returned root to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. Because attachment during inflation is off, root is
    // the layout's own root. If attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(LayoutIds.fragment_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so the error path after the labeled block
    // can name it.
    int id;
    missingId: {
      id = ViewIds.bottom_navigation_view;
      // The first view missing in this order decides the message: bottom_navigation_view, then
      // compose_view, then content_layout, then fragment_container_view.
      BottomNavigationView bottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationView == null) {
        break missingId;
      }

      id = ViewIds.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = ViewIds.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // Reached only when all four lookups return non-null. If the root is not a ConstraintLayout,
      // the cast throws ClassCastException.
      return new FragmentNavigationBinding((ConstraintLayout) rootView, bottomNavigationView,
          composeView, contentLayout, fragmentContainerView);
    }
    // Converts the failing ID into its resource name for the NullPointerException message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
