/*
 * Binds the margin mode selector: a LinearLayout root with a MaterialButtonToggleGroup and two
 * MaterialButtons. bind checks the cross button, toggle group and isolated button in that order
 * and builds the binding only if all three resolve; inflate from
 * LayoutIds.view_connection_margin_mode ends in bind.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

public final class ViewConnectionMarginModeBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The buttons and the group are separate fields; bind only checks that each ID resolves under
     * the root, not where each button sits relative to the group.
     */
    public final MaterialButton crossButton;
    public final MaterialButtonToggleGroup modeToggleGroup;

    public final MaterialButton isolatedButton;

    /**
     * crossButton and isolatedButton share the MaterialButton type, so swapping them in bind would
     * compile and exchange the two buttons.
     */
    private ViewConnectionMarginModeBinding(LinearLayout rootView, MaterialButton crossButton,
            MaterialButtonToggleGroup modeToggleGroup, MaterialButton isolatedButton) {
        this.rootView = rootView;
      this.crossButton = crossButton;
        this.modeToggleGroup = modeToggleGroup;
      this.isolatedButton = isolatedButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewConnectionMarginModeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewConnectionMarginModeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.view_connection_margin_mode, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewConnectionMarginModeBinding bind(View rootView) {
        // id tracks the current lookup; if only the toggle group is missing, id ends at
        // ViewIds.margin_mode_toggle_group and the isolated button is never looked up.
        int id;
        id = ViewIds.margin_mode_cross_button;
        MaterialButton crossButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (crossButton != null) {
            id = ViewIds.margin_mode_toggle_group;
            MaterialButtonToggleGroup modeToggleGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(rootView, id);
            if (modeToggleGroup != null) {
                id = ViewIds.margin_mode_isolated_button;
                MaterialButton isolatedButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (isolatedButton != null) {
                    // Throws ClassCastException if the root is not a LinearLayout.
                    return new ViewConnectionMarginModeBinding((LinearLayout) rootView,
                            crossButton,
                            modeToggleGroup,
                            isolatedButton);
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
