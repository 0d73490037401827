/*
 * Wraps the settings screen's inflated layout and gives callers typed references to its views.
 * Three of its sections are themselves wrapped in their own binding classes. Both inflate methods
 * end in bind, which looks up every required view and builds the instance. Because construction
 * happens only in bind, every public field is non-null once an instance exists. A missing view
 * fails the whole bind with an exception that names its resource.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Each view is held once in a final field set only by the private constructor, so the references
 * stay fixed for the life of the binding.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the general section's included layout, built by SettingsContainerItemBinding.bind
   * on the found view; securitySection below uses the same binding type.
   */
  @NonNull
  public final SettingsContainerItemBinding generalSection;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  @NonNull
  public final SettingsContainerItemBinding securitySection;

  @NonNull
  public final SettingsLevelSyncItemBinding levelSyncSection;

  @NonNull
  public final MaterialButton saveButton;

  /**
   * Found under the id settingsStatusText rather than an id matching the field name, so renaming
   * that id in the layout means changing the lookup in bind.
   */
  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final SettingsBiometricItemBinding biometricSection;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final LinearLayout footer;

  /**
   * Private, so bind is the only place an instance is created.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingsContainerItemBinding generalSection, @NonNull LinearLayout container,
      @NonNull TextView title, @NonNull SettingsContainerItemBinding securitySection,
      @NonNull SettingsLevelSyncItemBinding levelSyncSection,
      @NonNull MaterialButton saveButton, @NonNull TextView statusText,
      @NonNull TextView summaryText, @NonNull SettingsBiometricItemBinding biometricSection,
      @NonNull TextView hintText, @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.generalSection = generalSection;
    this.container = container;
    this.title = title;
    this.securitySection = securitySection;
    this.levelSyncSection = levelSyncSection;
    this.saveButton = saveButton;
    this.statusText = statusText;
    this.summaryText = summaryText;
    this.biometricSection = biometricSection;
    this.hintText = hintText;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no parent-supplied layout parameters
    // and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off and adds the root afterwards, so bind receives the layout's own
    // root rather than the parent. When attachToParent is true, parent must be non-null or addView
    // throws a NullPointerException.
    View root = inflater.inflate(LayoutIds.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = ViewIds.generalSection;
      View generalSection = ViewBindings.findChildViewById(rootView, id);
      if (generalSection == null) {
        break missingId;
      }
      // Binding the included section can itself throw if that section lacks one of its own
      // required views, before the remaining ids here are checked.
      SettingsContainerItemBinding binding_generalSection = SettingsContainerItemBinding.bind(generalSection);

      id = ViewIds.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.securitySection;
      View securitySection = ViewBindings.findChildViewById(rootView, id);
      if (securitySection == null) {
        break missingId;
      }
      SettingsContainerItemBinding binding_securitySection = SettingsContainerItemBinding.bind(securitySection);

      id = ViewIds.levelSyncSection;
      View levelSyncSection = ViewBindings.findChildViewById(rootView, id);
      if (levelSyncSection == null) {
        break missingId;
      }
      SettingsLevelSyncItemBinding binding_levelSyncSection = SettingsLevelSyncItemBinding.bind(levelSyncSection);

      id = ViewIds.saveButton;
      MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.settingsStatusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ViewIds.summaryText;
      TextView summaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = ViewIds.biometricSection;
      View biometricSection = ViewBindings.findChildViewById(rootView, id);
      if (biometricSection == null) {
        break missingId;
      }
      SettingsBiometricItemBinding binding_biometricSection = SettingsBiometricItemBinding.bind(biometricSection);

      id = ViewIds.hintText;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.footer;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException, after all lookups have passed.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, binding_generalSection,
          container, title, binding_securitySection, binding_levelSyncSection, saveButton,
          statusText, summaryText, binding_biometricSection, hintText, footer);
    }
    // Reached only through a break, with id still holding the failed lookup; for example, if both
    // title and footer were absent, the checks stop at title and the message names only that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
