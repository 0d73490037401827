/*
 * Turns the connection_item layout into a typed holder whose five child views are found once, at
 * bind time. Both inflate overloads inflate the layout and hand its root to bind. bind resolves
 * first_icon, second_icon, label, trailing_icon and coming_soon in that order and throws on the
 * first absent one, so a returned binding never carries a null view. Code holding the binding can
 * then update these fields without further lookups.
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
 * Binds connection_item: a LinearLayout root with two leading icons, a label, a "coming soon" note and a trailing icon,
 * all of them required.
 */
public final class ConnectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView trailingIcon;

  @NonNull
  public final TextView comingSoon;

  private ConnectionItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull TextView label, @NonNull ImageView trailingIcon,
      @NonNull TextView comingSoon) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.label = label;
    this.trailingIcon = trailingIcon;
    this.comingSoon = comingSoon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater drops the root's layout_ attributes, so the width and
    // height set in the layout file are not applied until the item gets params from its container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the item root; addView below attaches it only on request, and
    // then parent must not be null.
    View root = inflater.inflate(LayoutIds.connection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    // Example: if label is missing, id holds ViewIds.label when the break happens, so first_icon
    // and second_icon were found and trailing_icon and coming_soon are never checked.
    missingId: {
      id = ViewIds.first_icon;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = ViewIds.second_icon;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.trailing_icon;
      ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      id = ViewIds.coming_soon;
      TextView comingSoon = ViewBindings.findChildViewById(rootView, id);
      if (comingSoon == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; the children go to the constructor in the same
      // order they were looked up.
      return new ConnectionItemBinding((LinearLayout) rootView, firstIcon, secondIcon, label,
          trailingIcon, comingSoon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
