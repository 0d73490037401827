/*
 * Binds fragment_account_picker_bottom_sheet, a ConstraintLayout with a RecyclerView for the
 * account list and a close ImageView. inflate hands the inflated root to bind, which checks
 * account_list before close_icon and constructs the binding only when both exist. The binding only
 * locates views; filling the list and reacting to the close icon is left to the code that holds
 * it.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentAccountPickerBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView accountList;

  @NonNull
  public final ImageView closeIcon;

  private FragmentAccountPickerBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView accountList, @NonNull ImageView closeIcon) {
    this.rootView = rootView;
    this.accountList = accountList;
    this.closeIcon = closeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are ignored and the sheet content is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountPickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the sheet's root instead of the parent; attaching happens only
    // through addView below, which requires parent to be non-null.
    View root = inflater.inflate(LayoutIds.fragment_account_picker_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountPickerBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    // If both children are absent, the exception names account_list, because the lookup stops at
    // the first failure.
    missingId: {
      id = ViewIds.account_list;
      RecyclerView accountList = ViewBindings.findChildViewById(rootView, id);
      if (accountList == null) {
        break missingId;
      }

      // close_icon is the same id the confirm dialog binding reads into secondImage; here it must
      // be an ImageView.
      id = ViewIds.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise ClassCastException.
      return new FragmentAccountPickerBottomSheetBinding((ConstraintLayout) rootView, accountList,
          closeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
