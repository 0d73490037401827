/*
 * Binds the fragment_pin layout: a ConstraintLayout root with a HelixActionBar, two TextViews, a
 * CirclePinField and a RecyclerView, all required. bind finds them in a fixed order and throws
 * naming the first absent ID. The inflate overloads create the tree and delegate to bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.core.action_bar.HelixActionBar;
import com.poovam.pinedittextfield.CirclePinField;

public final class FragmentPinBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HelixActionBar actionBar;

  @NonNull
  public final TextView bankNameText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final CirclePinField pinField;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * The parameter order is bankNameText, recyclerView, pinField, hintText. bankNameText and
   * hintText are both TextViews, so swapping them in a call would compile and wire each field to
   * the other view.
   */
  private FragmentPinBinding(@NonNull ConstraintLayout rootView,
      @NonNull HelixActionBar actionBar, @NonNull TextView bankNameText,
      @NonNull RecyclerView recyclerView, @NonNull CirclePinField pinField,
      @NonNull TextView hintText) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bankNameText = bankNameText;
    this.recyclerView = recyclerView;
    this.pinField = pinField;
    this.hintText = hintText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching. The caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for LayoutParams. The explicit addView below attaches the root and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.fragment_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPinBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A null result breaks out of this labeled
    // block with that ID kept for the error message.
    missingId: {
      id = ViewIds.action_bar;
      HelixActionBar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = ViewIds.bank_name_text;
      TextView bankNameText = ViewBindings.findChildViewById(rootView, id);
      if (bankNameText == null) {
        break missingId;
      }

      // The recyclerView field is filled from pin_recycler_view, so a layout rename must be
      // matched here.
      id = ViewIds.pin_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.pin_field;
      CirclePinField pinField = ViewBindings.findChildViewById(rootView, id);
      if (pinField == null) {
        break missingId;
      }

      id = ViewIds.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Reached only once all five lookups are non-null. The cast requires the root to be a
      // ConstraintLayout.
      return new FragmentPinBinding((ConstraintLayout) rootView, actionBar, bankNameText,
          recyclerView, pinField, hintText);
    }
    // Resolves the failing ID to its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
