/*
 * Holds the message text and icon of the API key expiration alert row, whose root is a
 * LinearLayout. Inflating creates the tree and passes it to bind. bind resolves the two child ids
 * in order and returns a holder only when both are present. Otherwise it throws naming the first
 * missing id.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ApiKeyExpirationAlertItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageText;

  /**
   * This field is bound to the alert_icon id.
   */
  @NonNull
  public final ImageView iconImage;

  private ApiKeyExpirationAlertItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageText, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApiKeyExpirationAlertItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApiKeyExpirationAlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is separate, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(LayoutIds.api_key_expiration_alert_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApiKeyExpirationAlertItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // message_text is looked up first. If both views are missing, the message names message_text.
    missingId: {
      id = ViewIds.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.alert_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // Reached only with both children found. The root element must be a LinearLayout for this
      // cast.
      return new ApiKeyExpirationAlertItemBinding((LinearLayout) rootView, messageText, iconImage);
    }
    // id holds whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
