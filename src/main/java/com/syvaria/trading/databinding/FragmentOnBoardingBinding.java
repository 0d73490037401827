/*
 * Inflates the onboarding layout and holds typed references to its page list, its tab strip and
 * its register and log-in buttons. Both inflate overloads end in bind, which looks up each
 * required child by id. The binding is built only when all four children are found; otherwise bind
 * throws and names the first view it could not find.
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
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds fragment_on_boarding: the page list, its tabs, and the register and log-in buttons.
 */
public final class FragmentOnBoardingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView onBoardingList;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final MaterialButton loginButton;

  private FragmentOnBoardingBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView onBoardingList, @NonNull TabLayout tabLayout, @NonNull MaterialButton registerButton, @NonNull MaterialButton loginButton) {
    this.rootView = rootView;
    this.onBoardingList = onBoardingList;
    this.tabLayout = tabLayout;
    this.registerButton = registerButton;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the parent still supplies layout params. The
    // view is added to the parent only when attachToParent asks for it.
    View root = inflater.inflate(LayoutIds.fragment_on_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnBoardingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so when a child comes back null the break leaves the block
    // with id naming exactly that view.
    missingId: {
      id = ViewIds.on_boarding_list;
      RecyclerView onBoardingList = ViewBindings.findChildViewById(rootView, id);
      if (onBoardingList == null) {
        break missingId;
      }

      id = ViewIds.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.register_button;
      MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = ViewIds.login_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The view passed to bind is cast to LinearLayout, so it must be the layout's root and not
      // one of its children.
      return new FragmentOnBoardingBinding((LinearLayout) rootView, onBoardingList, tabLayout, registerButton, loginButton);
    }
    // This is reached only through a break. getResourceName turns the failed id into its resource
    // name, so the exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
