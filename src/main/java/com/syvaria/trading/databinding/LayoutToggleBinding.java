/*
 * Binds a row of three toggle buttons whose root LinearLayout doubles as the toggle group, so
 * rootView and toggleGroup are the same object. inflate creates the layout and calls bind. bind
 * looks up the three buttons in order and either builds the binding or throws, naming the first
 * one it could not find.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public final class LayoutToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton firstToggle;

  @NonNull
  public final AppCompatButton secondToggle;

  /**
   * Not a separate child view: bind sets it to the root, so changing its properties changes the
   * root.
   */
  @NonNull
  public final LinearLayout toggleGroup;

  @NonNull
  public final AppCompatButton thirdToggle;

  private LayoutToggleBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton firstToggle, @NonNull AppCompatButton secondToggle,
      @NonNull LinearLayout toggleGroup, @NonNull AppCompatButton thirdToggle) {
    this.rootView = rootView;
    this.firstToggle = firstToggle;
    this.secondToggle = secondToggle;
    this.toggleGroup = toggleGroup;
    this.thirdToggle = thirdToggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView after inflation so bind gets the layout root; parent must not
    // be null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.layout_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToggleBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = ViewIds.firstToggle;
      AppCompatButton firstToggle = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (firstToggle == null) {
        break missingId;
      }

      id = ViewIds.secondToggle;
      AppCompatButton secondToggle = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (secondToggle == null) {
        break missingId;
      }

      // Needs no lookup or null check, so id is not reassigned here. It still holds secondToggle's
      // id, which is harmless because the next step overwrites it before any further break.
      LinearLayout toggleGroup = (LinearLayout) rootView;

      id = ViewIds.thirdToggle;
      AppCompatButton thirdToggle = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdToggle == null) {
        break missingId;
      }

      return new LayoutToggleBinding((LinearLayout) rootView, firstToggle, secondToggle,
          toggleGroup, thirdToggle);
    }
    // With firstToggle present and secondToggle absent, the break leaves id at the secondToggle id
    // and the message names that resource; thirdToggle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
