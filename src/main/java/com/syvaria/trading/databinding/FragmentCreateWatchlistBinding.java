/*
 * Binds the create-watchlist layout. inflate builds the view tree, optionally adds it to a parent,
 * and passes the root to bind. bind resolves the action bar, title label, save button, and the
 * name field with its wrapping layout. Only when all five are present does bind call the private
 * constructor, so every public field of a returned binding is non-null. Otherwise it throws,
 * naming the first missing id.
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

import androidx.constraintlayout.widget.ConstraintLayout;

import com.core.action_bar.HelixActionBar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentCreateWatchlistBinding implements ViewBinding {

    /**
     * Exposed through getRoot. bind casts the layout root to ConstraintLayout, so the layout must
     * use that class at its top level.
     */
    private final ConstraintLayout root;

    public final HelixActionBar actionBar;

    public final MaterialButton saveButton;

    /**
     * Typed as TextInputEditText, so a view with this id that is only a plain EditText fails the
     * cast in bind.
     */
    public final TextInputEditText nameInput;

    /**
     * The wrapper around nameInput, looked up by its own id rather than reached from the input.
     */
    public final TextInputLayout nameLayout;

    public final TextView titleLabel;

    public static FragmentCreateWatchlistBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * rootViewGroup may be null only when attachToRoot is false. Inflating with attach false and
     * adding by hand keeps the returned view the layout root, and that root is what bind casts.
     */
    public static FragmentCreateWatchlistBinding inflate(LayoutInflater layoutInflater, ViewGroup rootViewGroup, boolean attachToRoot) {
        View rootView = layoutInflater.inflate(LayoutIds.fragment_create_watchlist, rootViewGroup, false);

        if (attachToRoot) {
            rootViewGroup.addView(rootView);
        }

        return FragmentCreateWatchlistBinding.bind(rootView);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    private FragmentCreateWatchlistBinding(ConstraintLayout root, HelixActionBar actionBar, MaterialButton saveButton, TextInputEditText nameInput, TextInputLayout nameLayout, TextView titleLabel) {
        this.root = root;

        this.actionBar = actionBar;

        this.saveButton = saveButton;

        this.nameInput = nameInput;

        this.nameLayout = nameLayout;

        this.titleLabel = titleLabel;
    }

    /**
     * Lookup order is action_bar, title_label, save_button, name_input, name_layout. For example,
     * a layout lacking both save_button and name_layout reports save_button.
     */
    public static FragmentCreateWatchlistBinding bind(View rootView) {
        int viewId;

        // Any missing view leaves the block with its id in viewId.
        checkId: {
            viewId = ViewIds.action_bar;
            HelixActionBar actionBar = (HelixActionBar) ViewBindings.findChildViewById(rootView, viewId);
            if (actionBar == null) {
                break checkId;
            }

            viewId = ViewIds.title_label;
            TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (titleLabel == null) {
                break checkId;
            }

            viewId = ViewIds.save_button;
            MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, viewId);
            if (saveButton == null) {
                break checkId;
            }

            viewId = ViewIds.name_input;
            TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, viewId);
            if (nameInput == null) {
                break checkId;
            }

            viewId = ViewIds.name_layout;
            TextInputLayout nameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (nameLayout == null) {
                break checkId;
            }

            // Arguments follow the constructor's order, not the lookup order, so titleLabel is
            // passed last.
            return new FragmentCreateWatchlistBinding((ConstraintLayout) rootView, actionBar, saveButton, nameInput, nameLayout, titleLabel);
        }

        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
