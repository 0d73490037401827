/*
 * Binds fragment_balance_detail, a ConstraintLayout with seven required children: a plain
 * placeholder View, a SkeletonLayout, two MaterialTextViews, an AppCompatImageView, a RecyclerView
 * and an ImageView. The inflate overloads produce the root, and bind resolves the children one by
 * one in the order the constructor takes them. It stops at the first absent id and throws with
 * that id's resource name. Field names do not all match their ids: titleText comes from
 * balance_detail_title and detailText from text.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.faltenreich.skeletonlayout.SkeletonLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentBalanceDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View placeholder;

  @NonNull
  public final SkeletonLayout skeletonLayout;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialTextView detailText;

  @NonNull
  public final ImageView imageView;

  private FragmentBalanceDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View placeholder, @NonNull SkeletonLayout skeletonLayout,
      @NonNull MaterialTextView titleText, @NonNull AppCompatImageView icon,
      @NonNull RecyclerView list, @NonNull MaterialTextView detailText,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.skeletonLayout = skeletonLayout;
    this.titleText = titleText;
    this.icon = icon;
    this.list = list;
    this.detailText = detailText;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBalanceDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are ignored and the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBalanceDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the fragment root rather than the parent; attaching is left to
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(LayoutIds.fragment_balance_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBalanceDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    missingId: {
      id = ViewIds.placeholder;
      // placeholder is typed only as View, so any widget under this id passes without a cast
      // failure.
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = ViewIds.skeletonLayout;
      // The view under skeletonLayout must be of the imported SkeletonLayout class, or this
      // assignment throws ClassCastException.
      SkeletonLayout skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }

      id = ViewIds.balance_detail_title;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The id text also backs DialogAccountItemBinding.text; here it is bound as detailText and
      // again must be a MaterialTextView.
      id = ViewIds.text;
      MaterialTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ViewIds.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; titleText and detailText share a type,
      // so swapping them would still compile, and this order is the only thing keeping them apart.
      return new FragmentBalanceDetailBinding((ConstraintLayout) rootView, placeholder,
          skeletonLayout, titleText, icon, list, detailText, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
