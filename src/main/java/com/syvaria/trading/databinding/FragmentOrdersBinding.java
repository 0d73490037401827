/*
 * Binds the fragment_orders layout, exposing its ConstraintLayout root and five required
 * descendants, including an AccessRequiredView, a ToggleButton and a RecyclerView. All binding
 * happens in bind, which checks each ID in sequence and throws on the first missing one. The
 * inflate overloads only create the tree, optionally attach it, and pass it on.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syvaria.trading.ui.access.AccessRequiredView;
import com.syvaria.trading.widget.ToggleButton;

public final class FragmentOrdersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AccessRequiredView accessRequiredView;

  @NonNull
  public final ImageView imageView;

  /**
   * The field is named recyclerView, but bind fills it from the orders_recycler_view ID. Renaming
   * that ID in the layout means changing the lookup in bind, not this field.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ToggleButton toggleButton;

  /**
   * The parameters run titleText, toggleButton, recyclerView, which differs from the order the
   * fields are declared in. bind passes its arguments in this parameter order, so a change to one
   * must be matched in the other.
   */
  private FragmentOrdersBinding(@NonNull ConstraintLayout rootView,
      @NonNull AccessRequiredView accessRequiredView, @NonNull ImageView imageView,
      @NonNull TextView titleText, @NonNull ToggleButton toggleButton,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.accessRequiredView = accessRequiredView;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached. Placing the root is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams. The view is attached, if at all, by the
    // explicit addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.fragment_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. A null result breaks out of this labeled block to the error path,
    // with id still naming the absent view.
    missingId: {
      id = ViewIds.access_required_view;
      AccessRequiredView accessRequiredView = ViewBindings.findChildViewById(rootView, id);
      if (accessRequiredView == null) {
        break missingId;
      }

      id = ViewIds.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.toggle_button;
      ToggleButton toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // This lookup runs last, so a missing orders_recycler_view is reported only when the four
      // views before it all exist.
      id = ViewIds.orders_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FragmentOrdersBinding((ConstraintLayout) rootView, accessRequiredView, imageView,
          titleText, toggleButton, recyclerView);
    }
    // Turns the failing ID into its resource name so the thrown message can identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
