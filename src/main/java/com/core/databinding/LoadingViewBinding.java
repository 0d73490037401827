/*
 * Binds a layout whose root view is itself a LoadingView, so root and loadingView refer to the
 * same object. Both inflate paths end in bind, which casts the given view.
 */
package com.core.databinding;

import app.resources2.LayoutIds;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.loading_view.LoadingView;

public final class LoadingViewBinding implements ViewBinding {
    private final LoadingView root;

    public final LoadingView loadingView;

    private LoadingViewBinding(LoadingView root, LoadingView loadingView) {
        this.root = root;
        this.loadingView = loadingView;
    }

    @Override
    public LoadingView getRoot() {
        return root;
    }

    public static LoadingViewBinding inflateAndAttach(LayoutInflater inflater,
                                                      ViewGroup parent, boolean attachToRoot) {
        // Inflating with attachToRoot set to false returns the inflated view itself, which bind
        // needs. It is added to parent afterwards only on request, so parent must be non-null when
        // attachToRoot is true.
        View root = inflater.inflate(LayoutIds.loading_view, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LoadingViewBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root view that is not a LoadingView fails this cast with a ClassCastException.
        LoadingView loadingView = (LoadingView) rootView;
        return new LoadingViewBinding((LoadingView) rootView, loadingView);
    }

    public static LoadingViewBinding inflate(LayoutInflater inflater) {
        return inflateAndAttach(inflater, null, false);
    }
}
