/*
 * Holds direct references to the five child views of the account balance row, so callers can reach
 * them without repeated id lookups. Both inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks up each child by id in a fixed order and builds
 * the holder only when every lookup succeeds. A returned holder therefore never has a null field.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class AccountBalanceItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout balanceLayout;

  @NonNull
  public final ShapeableImageView iconImage;

  @NonNull
  public final SkeletonLayout skeleton;

  @NonNull
  public final TextView label;

  /**
   * This field is found under the primary_text id, not under an id named after the field.
   */
  @NonNull
  public final MaterialTextView amountText;

  private AccountBalanceItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout balanceLayout, @NonNull ShapeableImageView iconImage,
      @NonNull SkeletonLayout skeleton, @NonNull TextView label,
      @NonNull MaterialTextView amountText) {
    this.rootView = rootView;
    this.balanceLayout = balanceLayout;
    this.iconImage = iconImage;
    this.skeleton = skeleton;
    this.label = label;
    this.amountText = amountText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBalanceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so any layout_
    // attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBalanceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always called with false, and the root is attached separately, so the parent
    // still supplies layout params. A true attachToParent needs a non-null parent because addView
    // is called on it.
    View root = inflater.inflate(LayoutIds.account_balance_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBalanceItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = ViewIds.balance_layout;
      LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (balanceLayout == null) {
        break missingId;
      }

      id = ViewIds.icon_image;
      ShapeableImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.skeleton;
      SkeletonLayout skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      MaterialTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null. The cast requires the layout's root
      // element to be a ConstraintLayout.
      return new AccountBalanceItemBinding((ConstraintLayout) rootView, balanceLayout, iconImage,
          skeleton, label, amountText);
    }
    // id still holds the value from the lookup that failed. If both skeleton and label are absent,
    // the block exits at skeleton, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
