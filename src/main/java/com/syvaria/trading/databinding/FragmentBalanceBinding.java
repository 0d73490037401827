/*
 * Binds fragment_balance: a ConstraintLayout holding an AccessRequiredView, a RecyclerView list, a
 * TextView and an AppCompatImageView. Both inflate overloads feed the inflated root to bind, which
 * resolves the four children in field order and throws naming the first missing id, so a returned
 * binding has all four. The access_required_view id is also bound on its own by
 * FragmentAccessRequiredBinding; here it is one child among several.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syvaria.trading.ui.access.AccessRequiredView;

public final class FragmentBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccessRequiredView accessRequiredView;

  @NonNull
  public final RecyclerView balanceList;

  @NonNull
  public final TextView balanceText;

  @NonNull
  public final AppCompatImageView icon;

  private FragmentBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccessRequiredView accessRequiredView, @NonNull RecyclerView balanceList,
      @NonNull TextView balanceText, @NonNull AppCompatImageView icon) {
    this.rootView = rootView;
    this.accessRequiredView = accessRequiredView;
    this.balanceList = balanceList;
    this.balanceText = balanceText;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent drops the root's layout_ attributes and leaves the view unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the fragment root; when attachToParent is true, addView
    // attaches it afterwards, and parent must then be non-null.
    View root = inflater.inflate(LayoutIds.fragment_balance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalanceBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    missingId: {
      // Checked first, so a layout missing both this view and balance_list reports
      // access_required_view.
      id = ViewIds.access_required_view;
      AccessRequiredView accessRequiredView = ViewBindings.findChildViewById(rootView, id);
      if (accessRequiredView == null) {
        break missingId;
      }

      id = ViewIds.balance_list;
      RecyclerView balanceList = ViewBindings.findChildViewById(rootView, id);
      if (balanceList == null) {
        break missingId;
      }

      id = ViewIds.balance_text;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) {
        break missingId;
      }

      // The view under icon must be an AppCompatImageView or a subclass; a plain ImageView there
      // fails with ClassCastException at this assignment.
      id = ViewIds.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the four children follow the constructor's parameter
      // order.
      return new FragmentBalanceBinding((ConstraintLayout) rootView, accessRequiredView,
          balanceList, balanceText, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
