/*
 * Binds the dialog layout's root and its four required children (a confirm button, two icons and a
 * message text) into one object. inflate builds the layout and defers to bind. bind checks each
 * child in turn and either constructs the binding or throws, naming the first absent view.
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

import com.google.android.material.button.MaterialButton;

public final class InfoDialogViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton confirmButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView messageText;

  private InfoDialogViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton confirmButton, @NonNull ImageView closeIcon,
      @NonNull ImageView actionIcon, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.closeIcon = closeIcon;
    this.actionIcon = actionIcon;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created with no parent-supplied layout parameters and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InfoDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation so that bind receives the layout's root, not the
    // parent; a null parent with attachToParent true throws on addView.
    View root = inflater.inflate(LayoutIds.info_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoDialogViewBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = ViewIds.confirmButton;
      // The cast assumes the view under this id is a MaterialButton; a different widget type under
      // the same id throws ClassCastException instead of the missing-view error.
      MaterialButton confirmButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.closeIcon;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = ViewIds.actionIcon;
      ImageView actionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = ViewIds.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new InfoDialogViewBinding((ConstraintLayout) rootView, confirmButton, closeIcon,
          actionIcon, messageText);
    }
    // id is the last one assigned before the break. The lookups run confirmButton, closeIcon,
    // actionIcon, then messageText, so with only messageText absent the three earlier checks pass
    // and the message names messageText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
