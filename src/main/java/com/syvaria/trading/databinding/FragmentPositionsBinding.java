/*
 * Binds the fragment_positions layout, exposing a ConstraintLayout root together with an
 * ImageView, a TextView, a LoadingView and a RecyclerView. bind looks up the four IDs in order and
 * throws with the name of the first one missing. The inflate overloads only inflate and optionally
 * attach before calling bind.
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

import com.core.loading_view.LoadingView;

public final class FragmentPositionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order is imageView, titleText, loadingView, recyclerView, not the field order.
   * Since every type differs, a mismatched call would fail to compile rather than miswire views.
   */
  private FragmentPositionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull LoadingView loadingView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPositionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The returned root is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPositionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends LayoutParams. Attachment is by addView below, which fails if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(LayoutIds.fragment_positions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPositionsBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break out of this labeled block carries the missing ID to
    // the error path.
    missingId: {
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

      id = ViewIds.loading_view;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The recyclerView field comes from positions_recycler_view. This lookup is last, so it is
      // reported only if the other three views exist.
      id = ViewIds.positions_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs after all four lookups succeed. The cast throws ClassCastException if the root is not
      // a ConstraintLayout.
      return new FragmentPositionsBinding((ConstraintLayout) rootView, imageView, titleText,
          loadingView, recyclerView);
    }
    // Turns the numeric ID into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
