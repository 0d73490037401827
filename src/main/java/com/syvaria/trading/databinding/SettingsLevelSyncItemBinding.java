/*
 * Binds a sync settings row: a LinearLayout root holding a title, a ProgressBar, a status text and
 * a SwitchCompat. inflate builds it from LayoutIds.settings_level_sync_item and passes the root to
 * bind, which looks the four children up in the order title, progress, status, switch and throws
 * naming the first that is absent.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

public final class SettingsLevelSyncItemBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ProgressBar progressBar;
    public final TextView statusText;
    public final SwitchCompat syncSwitch;
    public final TextView titleText;

    /**
     * Parameters follow field order, which differs from bind's lookup order; titleText and
     * statusText share a type, so swapping them would compile.
     */
    private SettingsLevelSyncItemBinding(LinearLayout rootView, ProgressBar progressBar,
            TextView statusText, SwitchCompat syncSwitch, TextView titleText) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.syncSwitch = syncSwitch;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsLevelSyncItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SettingsLevelSyncItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.settings_level_sync_item, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingsLevelSyncItemBinding bind(View rootView) {
        // id holds the ID under check; a row lacking its progress bar leaves it at
        // ViewIds.level_sync_progress, and status and switch are never looked up.
        int id;
        id = ViewIds.level_sync_title;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.level_sync_progress;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar != null) {
                id = ViewIds.level_sync_status;
                TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (statusText != null) {
                    id = ViewIds.level_sync_switch;
                    SwitchCompat syncSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
                    if (syncSwitch != null) {
                        // Throws ClassCastException if the root is not a LinearLayout, even though
                        // all four children were found.
                        return new SettingsLevelSyncItemBinding((LinearLayout) rootView, progressBar, statusText, syncSwitch, titleText);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
