/*
 * Wraps the watch-list bottom sheet layout, whose root is a ConstraintLayout, and exposes its
 * handle, close and sort images, title text and recycler as public fields. Both inflate overloads
 * build the view tree and pass it to bind. bind resolves every child by ID and creates the
 * instance through the private constructor. After that, callers reach the children through the
 * fields and the container through getRoot.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class WatchListBottomSheetBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final ImageView handleImage;
    public final ImageView closeImage;
    public final ImageView sortImage;
    public final TextView titleText;
    public final RecyclerView watchListRecycler;

    /**
     * Inflates with no parent and without attaching, so the root gets no layout parameters from a
     * parent.
     */
    public static WatchListBottomSheetBinding inflate(LayoutInflater parent) {
        return inflate(parent, null, false);
    }

    public static WatchListBottomSheetBinding inflate(LayoutInflater parent, ViewGroup root, boolean aAttachToRoot) {
        // Inflation itself never attaches the view. Attaching is done by addView below, so bind
        // always gets the inflated layout root rather than the parent. When aAttachToRoot is true,
        // root must be non-null or addView throws.
        View feedView = parent.inflate(LayoutIds.watch_list_bottom_sheet, root, false);
        if (aAttachToRoot) {
            root.addView(feedView);
        }
        return bind(feedView);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private WatchListBottomSheetBinding(ConstraintLayout rootView, ImageView handleImage,
                                        ImageView closeImage, ImageView sortImage, TextView titleText,
                                        RecyclerView watchListRecycler) {
        this.rootView = rootView;
        this.handleImage = handleImage;
        this.closeImage = closeImage;
        this.sortImage = sortImage;
        this.titleText = titleText;
        this.watchListRecycler = watchListRecycler;
    }

    /**
     * Looks up the children in a fixed order: handle, close, sort, title, recycler. The first
     * lookup that returns null ends the chain, and the constructor only runs when all five are
     * found. The view itself is cast to ConstraintLayout, so a layout with another root type fails
     * with ClassCastException.
     */
    public static WatchListBottomSheetBinding bind(View view) {
        // id always holds the last ID tried, so the exception below names exactly the missing
        // child. For example, a layout without the sort image reports the sort_image resource
        // name.
        int id = ViewIds.handle_image;
        ImageView handleImage = (ImageView) ViewBindings.findChildViewById(view, id);
        if (handleImage != null) {
            id = ViewIds.close_image;
            ImageView closeImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (closeImage != null) {
                id = ViewIds.sort_image;
                ImageView sortImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (sortImage != null) {
                    id = ViewIds.title_text;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = ViewIds.watch_list_recycler;
                        RecyclerView watchListRecycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
                        if (watchListRecycler != null) {
                            return
                                    new WatchListBottomSheetBinding((ConstraintLayout) view, handleImage, closeImage, sortImage, titleText,
                                            watchListRecycler);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(
                id)));
    }
}
