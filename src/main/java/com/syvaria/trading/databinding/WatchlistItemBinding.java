/*
 * Binds the watchlist item layout, whose root view is itself a TextView with no bound children, so
 * the binding holds only that root. The inflate overloads build the view and bind wraps it.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;

import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class WatchlistItemBinding implements ViewBinding {
    private final TextView rootView;

    public static WatchlistItemBinding inflate(LayoutInflater parent) {
        return inflate(parent, null, false);
    }

    /**
     * Inflates unattached and adds the view to root only when attachToRoot is true, in which case
     * root must be non-null.
     */
    public static WatchlistItemBinding inflate(LayoutInflater parent, ViewGroup root, boolean attachToRoot) {
        View nameView = parent.inflate(LayoutIds.watchlist_item, root, false);
        if (attachToRoot) {
            root.addView(nameView);
        }
        return bind(nameView);
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    private WatchlistItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    /**
     * A null view throws NullPointerException naming rootView. A view that is not a TextView fails
     * the cast with ClassCastException.
     */
    public static WatchlistItemBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new WatchlistItemBinding((TextView) view);
    }
}
