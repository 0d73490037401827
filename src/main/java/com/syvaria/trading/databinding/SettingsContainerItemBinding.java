/*
 * Wraps a settings container whose LinearLayout root is the only view it exposes, through getRoot;
 * no child is looked up.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class SettingsContainerItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    private SettingsContainerItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsContainerItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsContainerItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching; the root is added to parent only when attachToParent is
        // true, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.settings_container_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsContainerItemBinding bind(View rootView) {
        // The one explicit check, since there is no child lookup to fail; the message is just the
        // parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }


        // Throws ClassCastException if the root is not a LinearLayout.
        return new SettingsContainerItemBinding((LinearLayout) rootView);
    }
}
