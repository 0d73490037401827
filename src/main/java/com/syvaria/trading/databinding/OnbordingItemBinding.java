/*
 * Inflates one onboarding page and holds typed references to its image and its title and
 * description texts. inflate passes the inflated root to bind, which looks up the three children
 * by id in order. bind either returns the binding or throws naming the first view it could not
 * find.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds onbording_item: one onboarding page with its picture, title and description.
 */
public final class OnbordingItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView descriptionText;

  private OnbordingItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView titleText, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnbordingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnbordingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent supplies layout params without the view being added.
    // The explicit addView attaches the view only when it is asked for.
    View root = inflater.inflate(LayoutIds.onbording_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnbordingItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null the break carries the id of
    // the view that failed.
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

      id = ViewIds.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be the item's LinearLayout root.
      return new OnbordingItemBinding((LinearLayout) rootView, imageView, titleText, descriptionText);
    }
    // This is reached only via a break. The resource name makes the NullPointerException identify
    // which child of the layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
