/*
 * Binds a separator row holding a line and two text views inside a ConstraintLayout root. inflate
 * creates the layout and calls bind. bind finds the line by the id divider, then the left and
 * right texts, and builds the binding only if all three exist; otherwise it throws, naming the
 * first one missing.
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

public final class OrderSeparatorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as plain View, so any widget type under the divider id is accepted.
   */
  @NonNull
  public final View separatorLine;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  private OrderSeparatorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull View separatorLine, @NonNull TextView leftText, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.separatorLine = separatorLine;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderSeparatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderSeparatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches by hand so bind gets the layout root; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.order_separator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderSeparatorItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = ViewIds.divider;
      View separatorLine = ViewBindings.findChildViewById(rootView, id);
      if (separatorLine == null) {
        break missingId;
      }

      id = ViewIds.leftText;
      TextView leftText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ViewIds.rightText;
      TextView rightText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new OrderSeparatorItemBinding((ConstraintLayout) rootView, separatorLine, leftText,
          rightText);
    }
    // If only rightText is missing, id still holds the rightText id at the break, and
    // getResourceName turns it into the resource name quoted in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
