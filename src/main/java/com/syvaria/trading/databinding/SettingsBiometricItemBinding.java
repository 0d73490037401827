/*
 * Binds the biometric settings row: a ConstraintLayout root holding one SwitchCompat, seven
 * TextViews and six plain Views, each exposed as a public field. inflate creates the row from
 * LayoutIds.settings_biometric_item and delegates to bind. bind walks 14 IDs beginning with the
 * switch and constructs the binding only after every child is found; the first missing one stops
 * the walk and raises NullPointerException naming its ID.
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

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Instances come only from bind, so all 14 view fields are non-null on any object a caller gets.
 */
public final class SettingsBiometricItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView actionText;
    public final View bottomDivider;
    public final View dividerView;
    public final TextView errorText;
    public final TextView footerText;
    public final TextView hintText;
    /**
     * Filled from ViewIds.overlay_view, not a biometric_ ID; PositionDetailItemBinding reads the
     * same ID into its overlayView.
     */
    public final View iconDivider;
    /**
     * The only SwitchCompat here, and the first view bind checks.
     */
    public final SwitchCompat biometricSwitch;
    public final View spacerView;
    public final TextView statusText;
    public final TextView subtitleText;
    public final View topDivider;
    public final TextView titleText;
    /**
     * touchArea, like the dividers and spacer, is a plain View, so bind casts nothing for it and
     * callers cast if they need more than View methods.
     */
    public final View touchArea;

    /**
     * Parameters follow field order; with seven TextView and six View parameters, a swapped
     * argument in bind compiles and silently crosses two views.
     */
    private SettingsBiometricItemBinding(ConstraintLayout rootView, TextView actionText,
            View bottomDivider, View dividerView, TextView errorText, TextView footerText,
            TextView hintText, View iconDivider, SwitchCompat biometricSwitch, View spacerView,
            TextView statusText, TextView subtitleText, View topDivider, TextView titleText,
            View touchArea) {
        this.rootView = rootView;
        this.actionText = actionText;
        this.bottomDivider = bottomDivider;
        this.dividerView = dividerView;
        this.errorText = errorText;
        this.footerText = footerText;
        this.hintText = hintText;
        this.iconDivider = iconDivider;
        this.biometricSwitch = biometricSwitch;
        this.spacerView = spacerView;
        this.statusText = statusText;
        this.subtitleText = subtitleText;
        this.topDivider = topDivider;
        this.titleText = titleText;
        this.touchArea = touchArea;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the root as ConstraintLayout, the same instance bind received.
        return rootView;
    }

    public static SettingsBiometricItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches the root itself; a given parent only supplies layout params, and
     * addView runs only when attachToParent is true, which then requires a non-null parent.
     */
    public static SettingsBiometricItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.settings_biometric_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsBiometricItemBinding bind(View rootView) {
        // id is reset before each lookup, so after the nested checks fail it holds the first ID
        // that was not found.
        int id;
        // Checked first, so a layout lacking the switch reports ViewIds.biometric_switch even when
        // other children are missing too.
        id = ViewIds.biometric_switch;
        SwitchCompat biometricSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
        if (biometricSwitch != null) {
            id = ViewIds.biometric_top_divider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider != null) {
                id = ViewIds.biometric_bottom_divider;
                View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                if (bottomDivider != null) {
                    id = ViewIds.biometric_title;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (titleText != null) {
                        id = ViewIds.biometric_subtitle;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (subtitleText != null) {
                            id = ViewIds.biometric_status;
                            TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (statusText != null) {
                                // This lookup uses the shared overlay_view ID; if that ID is
                                // absent from the layout, the error names overlay_view rather than
                                // anything biometric.
                                id = ViewIds.overlay_view;
                                View iconDivider = ViewBindings.findChildViewById(rootView, id);
                                if (iconDivider != null) {
                                    id = ViewIds.biometric_hint;
                                    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (hintText != null) {
                                        id = ViewIds.biometric_action;
                                        TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (actionText != null) {
                                            id = ViewIds.biometric_spacer;
                                            View spacerView = ViewBindings.findChildViewById(rootView, id);
                                            if (spacerView != null) {
                                                id = ViewIds.biometric_divider;
                                                View dividerView = ViewBindings.findChildViewById(rootView, id);
                                                if (dividerView != null) {
                                                    id = ViewIds.biometric_touch_area;
                                                    View touchArea = ViewBindings.findChildViewById(rootView, id);
                                                    if (touchArea != null) {
                                                        // Example: if everything up to the touch area
                                                        // resolves but the error text does not, the walk
                                                        // stops after 13 lookups and the footer text is
                                                        // never checked.
                                                        id = ViewIds.biometric_error;
                                                        TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (errorText != null) {
                                                            id = ViewIds.biometric_footer;
                                                            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerText != null) {
                                                                // Casts the root to ConstraintLayout only after all
                                                                // children resolved, so a different root type throws
                                                                // ClassCastException here; arguments follow
                                                                // constructor order, not lookup order.
                                                                return new SettingsBiometricItemBinding((ConstraintLayout) rootView,
                                                                        actionText, bottomDivider, dividerView, errorText,
                                                                        footerText, hintText, iconDivider, biometricSwitch,
                                                                        spacerView, statusText, subtitleText, topDivider,
                                                                        titleText, touchArea);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the package:type/entry name used in the message and throws
        // Resources.NotFoundException itself if the ID is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
