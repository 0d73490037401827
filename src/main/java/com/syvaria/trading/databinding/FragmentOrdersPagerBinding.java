/*
 * Binds the fragment_orders_pager layout: a ConstraintLayout root holding a ViewPager2, two
 * MaterialTextView tabs and two TextView hints, all required. bind resolves the five IDs in the
 * order positions_tab, positions_hint, pager, pending_tab, pending_hint, and throws on the first
 * one that is absent. The inflate overloads only build the tree and hand it to bind.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textview.MaterialTextView;

public final class FragmentOrdersPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView positionsHint;

  @NonNull
  public final MaterialTextView positionsTab;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView pendingHint;

  @NonNull
  public final MaterialTextView pendingTab;

  /**
   * Here each tab comes before its hint, unlike the field declarations. The two tabs share a type,
   * and so do the two hints, so a reordered call would compile and silently swap them.
   */
  private FragmentOrdersPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView positionsTab, @NonNull TextView positionsHint,
      @NonNull ViewPager2 pager, @NonNull MaterialTextView pendingTab,
      @NonNull TextView pendingHint) {
    this.rootView = rootView;
    this.positionsTab = positionsTab;
    this.positionsHint = positionsHint;
    this.pager = pager;
    this.pendingTab = pendingTab;
    this.pendingHint = pendingHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrdersPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The returned root is unattached, and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrdersPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams. Attachment is done afterwards by addView, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.fragment_orders_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrdersPagerBinding bind(@NonNull View rootView) {
    int id;
    // id names the lookup in progress. Any null result breaks out of this labeled block, so the
    // code after the block can report exactly that ID.
    missingId: {
      id = ViewIds.positions_tab;
      MaterialTextView positionsTab = ViewBindings.findChildViewById(rootView, id);
      if (positionsTab == null) {
        break missingId;
      }

      id = ViewIds.positions_hint;
      TextView positionsHint = ViewBindings.findChildViewById(rootView, id);
      if (positionsHint == null) {
        break missingId;
      }

      id = ViewIds.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = ViewIds.pending_tab;
      MaterialTextView pendingTab = ViewBindings.findChildViewById(rootView, id);
      if (pendingTab == null) {
        break missingId;
      }

      id = ViewIds.pending_hint;
      TextView pendingHint = ViewBindings.findChildViewById(rootView, id);
      if (pendingHint == null) {
        break missingId;
      }

      // Runs only when all five views were found. The root must be a ConstraintLayout, or the cast
      // throws ClassCastException.
      return new FragmentOrdersPagerBinding((ConstraintLayout) rootView, positionsTab, positionsHint,
          pager, pendingTab, pendingHint);
    }
    // Converts the failing ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
