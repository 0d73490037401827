/*
 * Holds typed references to the ten child views of the account position card, whose root is a
 * CardView. The inflate overloads create the tree and hand it to bind, which resolves each child
 * id in a fixed order. bind returns a holder only when all ten are found; otherwise it throws
 * naming the first missing id. Most ids match the order row's, but this row adds secondary_text,
 * uses position_list for its list, and looks up avatar_image before the list.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class AccountPositionItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This field is bound to the first_icon id; the numbered icon fields map to first_icon,
   * second_icon, third_icon and status_icon in that order.
   */
  @NonNull
  public final ImageView iconOne;

  @NonNull
  public final ImageView iconTwo;

  /**
   * This field is bound to the primary_text id.
   */
  @NonNull
  public final MaterialTextView labelText;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView iconThree;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final RecyclerView itemList;

  /**
   * This field is bound to the secondary_text id, so in this row the title text is not the
   * primary_text view.
   */
  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final ImageView iconFour;

  @NonNull
  public final MaterialTextView valueText;

  private AccountPositionItemBinding(@NonNull CardView rootView, @NonNull ImageView iconOne,
      @NonNull ImageView iconTwo, @NonNull MaterialTextView labelText, @NonNull Barrier barrier,
      @NonNull ImageView iconThree, @NonNull ShapeableImageView avatarImage,
      @NonNull RecyclerView itemList, @NonNull MaterialTextView titleText,
      @NonNull ImageView iconFour, @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.iconOne = iconOne;
    this.iconTwo = iconTwo;
    this.labelText = labelText;
    this.barrier = barrier;
    this.iconThree = iconThree;
    this.avatarImage = avatarImage;
    this.itemList = itemList;
    this.titleText = titleText;
    this.iconFour = iconFour;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountPositionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the CardView root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountPositionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that adding can be skipped; attachToParent true then calls
    // addView and needs a non-null parent.
    View root = inflater.inflate(LayoutIds.account_position_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountPositionItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups follow this order: first_icon, second_icon, primary_text, barrier, third_icon,
    // avatar_image, position_list, secondary_text, status_icon, value_text. The first null ends
    // the block.
    missingId: {
      id = ViewIds.first_icon;
      ImageView iconOne = ViewBindings.findChildViewById(rootView, id);
      if (iconOne == null) {
        break missingId;
      }

      id = ViewIds.second_icon;
      ImageView iconTwo = ViewBindings.findChildViewById(rootView, id);
      if (iconTwo == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.third_icon;
      ImageView iconThree = ViewBindings.findChildViewById(rootView, id);
      if (iconThree == null) {
        break missingId;
      }

      id = ViewIds.avatar_image;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.position_list;
      // This field is bound to position_list, not item_list. A layout that has only item_list
      // stops here and reports position_list as missing.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.status_icon;
      ImageView iconFour = ViewBindings.findChildViewById(rootView, id);
      if (iconFour == null) {
        break missingId;
      }

      id = ViewIds.value_text;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root element must be a CardView; a ConstraintLayout root as in the order row would
      // throw ClassCastException here.
      return new AccountPositionItemBinding((CardView) rootView, iconOne, iconTwo, labelText,
          barrier, iconThree, avatarImage, itemList, titleText, iconFour, valueText);
    }
    // id holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
