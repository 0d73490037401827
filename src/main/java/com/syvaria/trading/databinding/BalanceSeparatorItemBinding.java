/*
 * Binds a separator row with a loading skeleton, a divider and two texts at either end, under a
 * ConstraintLayout root. The inflate overloads create the tree and call bind. bind resolves the
 * four ids in order and returns a complete holder or throws naming the first missing id.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.faltenreich.skeletonlayout.SkeletonLayout;

public final class BalanceSeparatorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SkeletonLayout skeleton;

  @NonNull
  public final View divider;

  /**
   * This field is bound to start_text, and rightText to end_text, so in right-to-left layouts the
   * left and right names may not match the screen sides.
   */
  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  private BalanceSeparatorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SkeletonLayout skeleton, @NonNull View divider, @NonNull TextView leftText,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.skeleton = skeleton;
    this.divider = divider;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceSeparatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalanceSeparatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent
    // because addView is called on it.
    View root = inflater.inflate(LayoutIds.balance_separator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceSeparatorItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order is skeleton, divider, start_text, end_text; when several are missing only the earliest
    // is reported.
    missingId: {
      id = ViewIds.skeleton;
      SkeletonLayout skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // Any view class with the divider id satisfies this lookup, since the field is a plain View.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.start_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ViewIds.end_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout, or this cast throws ClassCastException.
      return new BalanceSeparatorItemBinding((ConstraintLayout) rootView, skeleton, divider,
          leftText, rightText);
    }
    // getResourceName turns the failing id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
