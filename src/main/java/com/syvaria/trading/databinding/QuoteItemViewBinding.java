/*
 * Gives typed access to the four TextViews of a quote row under a RelativeLayout root. inflate
 * builds the row from LayoutIds.quote_item_view and hands it to bind, which checks bid, ask,
 * change and volume in that order and throws on the first one missing.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class QuoteItemViewBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView askText;
    public final TextView bidText;
    public final TextView changeText;
    public final TextView volumeText;

    /**
     * Four TextView parameters in field order, ask before bid, while bind finds bid first; the
     * types cannot catch a swapped argument.
     */
    private QuoteItemViewBinding(RelativeLayout rootView, TextView askText, TextView bidText,
            TextView changeText, TextView volumeText) {
        this.rootView = rootView;
        this.askText = askText;
        this.bidText = bidText;
        this.changeText = changeText;
        this.volumeText = volumeText;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static QuoteItemViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static QuoteItemViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.quote_item_view, parent, false);
        // parent must be non-null when attachToParent is true; otherwise it only lends layout
        // params.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuoteItemViewBinding bind(View rootView) {
        // id tracks the lookup in progress; for a row without its change text, id ends at
        // ViewIds.quote_change and the exception names it.
        int id;
        id = ViewIds.quote_bid;
        TextView bidText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (bidText != null) {
            id = ViewIds.quote_ask;
            TextView askText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (askText != null) {
                id = ViewIds.quote_change;
                TextView changeText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (changeText != null) {
                    // Volume text comes from ViewIds.detail_text, the same ID
                    // PositionDetailItemBinding uses for its statusText.
                    id = ViewIds.detail_text;
                    TextView volumeText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (volumeText != null) {
                        // Throws ClassCastException if the layout root is not a RelativeLayout.
                        return new QuoteItemViewBinding((RelativeLayout) rootView, askText, bidText, changeText, volumeText);
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
