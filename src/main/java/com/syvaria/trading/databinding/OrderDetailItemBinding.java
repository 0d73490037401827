/*
 * Binds an order detail row: a ConstraintLayout root with sixteen required children, namely ten
 * text views, two buttons, three dividers and a loading view. Both inflate paths end in bind,
 * which looks up each child in a fixed order, checks it against null and casts it to its widget
 * type. Only when every lookup succeeds does the private constructor run, so each field of a built
 * instance refers to a view in the layout. The first absent child aborts the bind with an
 * exception naming its resource.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.core.loading_view.LoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class OrderDetailItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final MaterialTextView subtitleText;

  /**
   * Looked up by the id divider, not by an id named after the field; OrderSeparatorItemBinding
   * uses that same id for its separator line.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * bind casts the view found under loadingView to LoadingView, so the layout must declare that
   * class or a subclass there.
   */
  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final MaterialTextView priceText;

  @NonNull
  public final MaterialTextView quantityText;

  @NonNull
  public final MaterialTextView totalText;

  @NonNull
  public final MaterialTextView statusText;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView idText;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialTextView noteText;

  @NonNull
  public final MaterialTextView addressText;

  @NonNull
  public final View footerDivider;

  /**
   * Private; bind is the single caller and passes the views in the same order as this parameter
   * list, so adding a view means updating both places.
   */
  private OrderDetailItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialTextView titleText,
      @NonNull MaterialTextView subtitleText, @NonNull View topDivider,
      @NonNull View bottomDivider, @NonNull LoadingView loadingView,
      @NonNull MaterialTextView priceText, @NonNull MaterialTextView quantityText,
      @NonNull MaterialTextView totalText, @NonNull MaterialTextView statusText,
      @NonNull MaterialTextView dateText, @NonNull MaterialTextView idText,
      @NonNull MaterialButton cancelButton, @NonNull MaterialTextView noteText,
      @NonNull MaterialTextView addressText, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.loadingView = loadingView;
    this.priceText = priceText;
    this.quantityText = quantityText;
    this.totalText = totalText;
    this.statusText = statusText;
    this.dateText = dateText;
    this.idText = idText;
    this.cancelButton = cancelButton;
    this.noteText = noteText;
    this.addressText = addressText;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand so bind receives the layout root; a null parent with
    // attachToParent true throws on addView.
    View root = inflater.inflate(LayoutIds.order_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = ViewIds.actionButton;
      MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      MaterialTextView titleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      MaterialTextView subtitleText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.divider;
      // Typed as plain View, so any widget works under this id and no cast can fail; the same
      // holds for bottomDivider and footerDivider.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.loadingView;
      // If the view under loadingView is not a LoadingView or subclass, bind throws
      // ClassCastException here rather than the missing-view error.
      LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.priceText;
      MaterialTextView priceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = ViewIds.quantityText;
      MaterialTextView quantityText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      id = ViewIds.totalText;
      MaterialTextView totalText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      MaterialTextView statusText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.dateText;
      MaterialTextView dateText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = ViewIds.idText;
      MaterialTextView idText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      id = ViewIds.cancelButton;
      MaterialButton cancelButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIds.noteText;
      MaterialTextView noteText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = ViewIds.addressText;
      MaterialTextView addressText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = ViewIds.footerDivider;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The root cast succeeds only for a ConstraintLayout root; reaching this call means all
      // sixteen lookups returned non-null views.
      return new OrderDetailItemBinding((ConstraintLayout) rootView, actionButton, titleText,
          subtitleText, topDivider, bottomDivider, loadingView, priceText, quantityText, totalText,
          statusText, dateText, idText, cancelButton, noteText, addressText, footerDivider);
    }
    // id holds whichever lookup failed. For example, a layout lacking cancelButton passes the
    // first twelve checks and the message names cancelButton; noteText, addressText and
    // footerDivider are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
