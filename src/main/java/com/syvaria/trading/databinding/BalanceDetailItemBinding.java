/*
 * Gives typed access to the six child views of the balance detail row: an icon, title and subtitle
 * texts, a divider, and a pair of left and right texts. Either inflate overload builds the tree
 * and delegates to bind. bind resolves each id in a fixed order and only constructs the holder
 * when all six are found. On the first miss it throws with that id's resource name.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class BalanceDetailItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView iconImage;

  @NonNull
  public final MaterialTextView titleText;

  /**
   * This field is bound to the primary_text id.
   */
  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView leftText;

  /**
   * This field is bound to the secondary_text id, not to a right-named id.
   */
  @NonNull
  public final TextView rightText;

  private BalanceDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView iconImage, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull View divider, @NonNull TextView leftText,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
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
  public static BalanceDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the ConstraintLayout root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalanceDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that attaching is optional. attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(LayoutIds.balance_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceDetailItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order is detail_icon, title_text, primary_text, divider, left_text, secondary_text. A layout
    // lacking both divider and secondary_text reports divider.
    missingId: {
      id = ViewIds.detail_icon;
      ShapeableImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.primary_text;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // The divider is typed as a plain View, so any view class with this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.left_text;
      TextView leftText = ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      id = ViewIds.secondary_text;
      TextView rightText = ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // All six children are set here. The cast requires a ConstraintLayout root element.
      return new BalanceDetailItemBinding((ConstraintLayout) rootView, iconImage, titleText,
          subtitleText, divider, leftText, rightText);
    }
    // The message uses the id of the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
