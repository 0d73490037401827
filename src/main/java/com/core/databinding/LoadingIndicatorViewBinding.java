/*
 * Wraps a layout that holds a single progress bar. The bind method finds the bar by id under the
 * given root and keeps it together with the root, throwing a NullPointerException with the
 * resource name when the bar is absent.
 */
package com.core.databinding;

import app.resources2.ViewIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ProgressBar;

public final class LoadingIndicatorViewBinding implements ViewBinding {
    @Override
    public View getRoot() {
        return root;
    }

    public final ProgressBar progressBar;

    private final View root;

    private LoadingIndicatorViewBinding(View root, ProgressBar progressBar) {
        this.root = root;
        this.progressBar = progressBar;
    }

    public static LoadingIndicatorViewBinding bind(View rootView) {
        int id = ViewIds.progress_bar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        // Throwing here means every binding that gets constructed holds a non-null progressBar.
        if (progressBar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new LoadingIndicatorViewBinding((View) rootView, progressBar);
    }
}
