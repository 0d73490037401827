/*
 * Gives typed access to the nine child views of the account order row, including a RecyclerView
 * for nested items and a constraint Barrier. Callers get an instance through inflate, which
 * creates the tree from the layout resource, or through bind on a tree that already exists. bind
 * resolves each id in declaration order and stops at the first miss, reporting that id's resource
 * name in a NullPointerException. It never returns a partly filled holder.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class AccountOrderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final MaterialTextView primaryText;

  /**
   * The Barrier is a constraint helper, but it is still a View with an id, so bind requires it to
   * be present like any other child.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView thirdIcon;

  /**
   * This field is bound to the item_list id, the one lookup where this row differs from the
   * position row, which uses position_list.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final MaterialTextView valueText;

  private AccountOrderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
      @NonNull MaterialTextView primaryText, @NonNull Barrier barrier,
      @NonNull ImageView thirdIcon, @NonNull RecyclerView itemList,
      @NonNull ShapeableImageView avatarImage, @NonNull ImageView statusIcon,
      @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.primaryText = primaryText;
    this.barrier = barrier;
    this.thirdIcon = thirdIcon;
    this.itemList = itemList;
    this.avatarImage = avatarImage;
    this.statusIcon = statusIcon;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater size the root from the parent's
    // layout params without adding it. The add happens only when attachToParent is true, so that
    // case needs a non-null parent.
    View root = inflater.inflate(LayoutIds.account_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountOrderItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Nine lookups run in this order. When several views are missing, the message names only the
    // earliest one; for example, a layout without barrier and value_text reports barrier.
    missingId: {
      id = ViewIds.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ViewIds.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      MaterialTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      // A view with the barrier id but another class fails with ClassCastException here, since the
      // generic result is cast on assignment.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.third_icon;
      ImageView thirdIcon = ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = ViewIds.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = ViewIds.value_text;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // All nine children are non-null at this point. The root element must be a ConstraintLayout
      // for this cast.
      return new AccountOrderItemBinding((ConstraintLayout) rootView, firstIcon, secondIcon,
          primaryText, barrier, thirdIcon, itemList, avatarImage, statusIcon, valueText);
    }
    // Builds the message from the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
