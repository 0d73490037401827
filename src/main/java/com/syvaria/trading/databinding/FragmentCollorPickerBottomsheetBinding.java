/*
 * Binds fragment_collor_picker_bottomsheet, a ConstraintLayout with a preview ImageView, a
 * ColorWheel from an imported library, a title TextView and a confirm MaterialButton. Each inflate
 * overload passes the inflated root to bind. bind resolves preview_image, color_wheel,
 * color_picker_title and confirm_button in that order and returns a binding only when all four are
 * present. Wiring the wheel to the preview and the button is left to the code holding the binding.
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

import com.github.antonpopoff.colorwheel.ColorWheel;
import com.google.android.material.button.MaterialButton;

public final class FragmentCollorPickerBottomsheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ColorWheel colorWheel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MaterialButton confirmButton;

  private FragmentCollorPickerBottomsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView previewImage, @NonNull ColorWheel colorWheel,
      @NonNull TextView titleText, @NonNull MaterialButton confirmButton) {
    this.rootView = rootView;
    this.previewImage = previewImage;
    this.colorWheel = colorWheel;
    this.titleText = titleText;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollorPickerBottomsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are dropped and the sheet content stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollorPickerBottomsheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the sheet root; when attachToParent is true it is added by
    // addView afterwards, so parent must then be non-null.
    View root = inflater.inflate(LayoutIds.fragment_collor_picker_bottomsheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollorPickerBottomsheetBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing leaves the block and is reported by id.
    int id;
    missingId: {
      id = ViewIds.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ViewIds.color_wheel;
      // The view under color_wheel must be the library's ColorWheel class, or this assignment
      // throws ClassCastException.
      ColorWheel colorWheel = ViewBindings.findChildViewById(rootView, id);
      if (colorWheel == null) {
        break missingId;
      }

      // titleText is filled from color_picker_title, not from the title_text id the confirm dialog
      // binding uses.
      id = ViewIds.color_picker_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.confirm_button;
      MaterialButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; the children go to the constructor in lookup order.
      return new FragmentCollorPickerBottomsheetBinding((ConstraintLayout) rootView, previewImage,
          colorWheel, titleText, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
