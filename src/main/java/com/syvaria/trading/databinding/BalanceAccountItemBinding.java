/*
 * Binds the balance account row, a LinearLayout holding a name, a loading skeleton and a balance
 * value. Inflate creates the tree and hands it to bind. bind resolves the three ids in order and
 * builds the holder only when all are present, throwing with the first missing id's name
 * otherwise.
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

import com.faltenreich.skeletonlayout.SkeletonLayout;

public final class BalanceAccountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field is bound to the name_text id.
   */
  @NonNull
  public final TextView titleText;

  /**
   * This field is bound to balance_skeleton, unlike the other rows in this package, which use the
   * skeleton id.
   */
  @NonNull
  public final SkeletonLayout skeleton;

  /**
   * This field is bound to the balance_text id.
   */
  @NonNull
  public final TextView valueText;

  private BalanceAccountItemBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull SkeletonLayout skeleton, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.skeleton = skeleton;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BalanceAccountItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the LinearLayout root are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BalanceAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false at inflate time; a true attachToParent then calls addView on the
    // parent, so the parent must be non-null.
    View root = inflater.inflate(LayoutIds.balance_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BalanceAccountItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Order is name_text, balance_skeleton, balance_text; the first null stops the block.
    missingId: {
      id = ViewIds.name_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.balance_skeleton;
      SkeletonLayout skeleton = ViewBindings.findChildViewById(rootView, id);
      if (skeleton == null) {
        break missingId;
      }

      id = ViewIds.balance_text;
      // A view with this id but not a TextView fails with ClassCastException on assignment, since
      // the generic result is cast there.
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root element must be a LinearLayout for this cast.
      return new BalanceAccountItemBinding((LinearLayout) rootView, titleText, skeleton, valueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
