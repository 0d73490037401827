/*
 * Binds the bottom_sheet_notifications layout, whose root is a FrameLayout holding one
 * ComposeView. Both inflate overloads end in bind, which looks up the ComposeView and builds the
 * binding, so an instance only exists when both views are present. Callers put Compose content
 * into composeView and hand getRoot() to whatever shows the sheet.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

public final class BottomSheetNotificationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private BottomSheetNotificationsBinding(@NonNull FrameLayout rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater drops the root's layout_ attributes, so the sheet's size
    // comes from the container it is later placed in.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // the parent, which is what bind needs; the parent still supplies layout params, and attaching
    // happens through addView below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutIds.bottom_sheet_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetNotificationsBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    missingId: {
      id = ViewIds.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new BottomSheetNotificationsBinding((FrameLayout) rootView, composeView);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the full
    // "package:type/entry" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
