/*
 * Binds an inflated status-bar layout to typed references for its icon, title and subtitle. The
 * static bind method looks up each child by id under the root and builds the binding only when all
 * three are found; otherwise it throws a NullPointerException naming the first missing view.
 */
package com.core.databinding;

import res.IdRes;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class CommonStatusBarBinding implements ViewBinding {
    public final ImageView icon;

    public final TextView title;

    public final TextView subtitle;

    private final View root;

    private CommonStatusBarBinding(View root, ImageView icon, TextView title, TextView subtitle) {
        this.root = root;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static CommonStatusBarBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // id is reassigned before each lookup, so any break leaves it holding the id that failed;
        // if the icon is found but the title is not, id equals IdRes.title here.
        missingId: {
            id = IdRes.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = IdRes.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = IdRes.subtitle;
            TextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            return new CommonStatusBarBinding((View) rootView, icon, title, subtitle);
        }
        // This is reached only through a break, because a successful run returns inside the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
