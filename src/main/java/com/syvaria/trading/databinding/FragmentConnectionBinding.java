/*
 * Gives typed access to every view in the connection form layout, built in two steps. inflate
 * turns the layout resource into a view tree, and bind looks up each required child by id and
 * passes them all to a private constructor. The constructor runs only after every lookup succeeds,
 * so each public field of a returned binding is non-null, and the included margin-mode layout
 * arrives already wrapped in its own binding. Callers read the fields directly and use getRoot as
 * the view to display. A missing view, or a view of another class, makes bind throw instead of
 * returning a partial binding.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.core.action_bar.HelixActionBar;
import com.core.loading_view.LoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Only bind can create an instance, and the object holds nothing beyond the final view references
 * set once at construction.
 */
public final class FragmentConnectionBinding implements ViewBinding {

    /**
     * The layout's top-level view, kept private and exposed through getRoot. bind casts rootView
     * to LinearLayout, so the layout root must be of that class.
     */
    private final LinearLayout root;

    public final HelixActionBar actionBar;

    public final ImageView iconImage;

    public final Guideline guideline;

    public final View anchorView;

    public final MaterialButton saveButton;

    public final EditText keyInput;

    public final EditText titleInput;

    public final EditText hostInput;

    public final EditText secretInput;

    public final EditText passphraseInput;

    public final TextView keyLabel;

    public final TextView titleLabel;

    public final TextView hostLabel;

    public final TextView secretLabel;

    public final TextView passphraseLabel;

    public final TextInputLayout keyLayout;

    public final TextInputLayout titleLayout;

    public final TextInputLayout hostLayout;

    public final TextInputLayout secretLayout;

    public final TextInputLayout passphraseLayout;

    /**
     * Wraps the included margin-mode sub-layout rather than a single view, so its children are
     * reached through that binding's own fields.
     */
    public final ViewConnectionMarginModeBinding marginModeBinding;

    public final LoadingView loadingView;

    public final ScrollView scrollView;

    public final ShapeableImageView avatarImage;

    public final ShapeableImageView logoImage;

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere; the caller must add getRoot to a hierarchy itself.
     */
    public static FragmentConnectionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates against rootViewGroup but attaches by hand, then binds the new root. When
     * attachToRoot is true, rootViewGroup must be non-null, or addView throws NullPointerException
     * before any binding is made.
     */
    public static FragmentConnectionBinding inflate(LayoutInflater layoutInflater, ViewGroup rootViewGroup, boolean attachToRoot) {
        // Passing false makes LayoutInflater return the inflated layout root instead of the
        // parent, which is the view bind needs. The parent still supplies layout params for the
        // root.
        View rootView = layoutInflater.inflate(LayoutIds.fragment_connection, rootViewGroup, false);

        // Attaching only after inflation keeps rootView pointing at the layout itself, so the same
        // view becomes getRoot whether or not it was added.
        if (attachToRoot) {
            rootViewGroup.addView(rootView);
        }

        // bind does all the id checks, so a layout missing a required view fails here, possibly
        // after it has already been added to rootViewGroup.
        return FragmentConnectionBinding.bind(rootView);
    }

    /**
     * Returns the same object that bind received as rootView.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Private, so only bind supplies the arguments, and only after its null checks. The single
     * call at the end of bind must match this parameter order exactly. Many neighbouring
     * parameters share a type, so a swapped pair would still compile.
     */
    private FragmentConnectionBinding(LinearLayout root, HelixActionBar actionBar, ImageView iconImage, Guideline guideline, View anchorView, MaterialButton saveButton, EditText keyInput, EditText titleInput, EditText hostInput, EditText secretInput, EditText passphraseInput, TextView keyLabel, TextView titleLabel, TextView hostLabel, TextView secretLabel, TextView passphraseLabel, TextInputLayout keyLayout, TextInputLayout titleLayout, TextInputLayout hostLayout, TextInputLayout secretLayout, TextInputLayout passphraseLayout, ViewConnectionMarginModeBinding marginModeBinding, LoadingView loadingView, ScrollView scrollView, ShapeableImageView avatarImage, ShapeableImageView logoImage) {
        this.root = root;

        this.actionBar = actionBar;

        this.iconImage = iconImage;

        this.guideline = guideline;

        this.anchorView = anchorView;

        this.saveButton = saveButton;

        this.keyInput = keyInput;

        this.titleInput = titleInput;

        this.hostInput = hostInput;

        this.secretInput = secretInput;

        this.passphraseInput = passphraseInput;

        this.keyLabel = keyLabel;

        this.titleLabel = titleLabel;

        this.hostLabel = hostLabel;

        this.secretLabel = secretLabel;

        this.passphraseLabel = passphraseLabel;

        this.keyLayout = keyLayout;

        this.titleLayout = titleLayout;

        this.hostLayout = hostLayout;

        this.secretLayout = secretLayout;

        this.passphraseLayout = passphraseLayout;

        this.marginModeBinding = marginModeBinding;

        this.loadingView = loadingView;

        this.scrollView = scrollView;

        this.avatarImage = avatarImage;

        this.logoImage = logoImage;
    }

    /**
     * Looks up each required view beneath rootView in a fixed order and stops at the first miss.
     * The lookup order, not the field order, decides which id is reported. For example, if both
     * key_input and logo_image are absent, key_input is named because it is checked earlier.
     */
    public static FragmentConnectionBinding bind(View rootView) {
        int viewId;

        // Any missing view leaves the block with its id in viewId.
        checkId: {
            viewId = ViewIds.action_bar;
            // Each cast checks the view's class. A view with the right id but another class throws
            // ClassCastException here rather than the missing-view error at the end.
            HelixActionBar actionBar = (HelixActionBar) ViewBindings.findChildViewById(rootView, viewId);
            if (actionBar == null) {
                break checkId;
            }

            viewId = ViewIds.icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (iconImage == null) {
                break checkId;
            }

            viewId = ViewIds.anchor_view;
            // Kept as a plain View, so any view class with this id is accepted.
            View anchorView = ViewBindings.findChildViewById(rootView, viewId);
            if (anchorView == null) {
                break checkId;
            }

            viewId = ViewIds.scroll_view;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, viewId);
            if (scrollView == null) {
                break checkId;
            }

            viewId = ViewIds.host_layout;
            TextInputLayout hostLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (hostLayout == null) {
                break checkId;
            }

            viewId = ViewIds.host_label;
            TextView hostLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (hostLabel == null) {
                break checkId;
            }

            viewId = ViewIds.host_input;
            EditText hostInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (hostInput == null) {
                break checkId;
            }

            viewId = ViewIds.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, viewId);
            if (guideline == null) {
                break checkId;
            }

            viewId = ViewIds.loading_view;
            LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, viewId);
            if (loadingView == null) {
                break checkId;
            }

            viewId = ViewIds.margin_mode;
            // Found as a plain view first, so a missing include is reported through viewId like
            // any other id.
            View marginModeBindingView = ViewBindings.findChildViewById(rootView, viewId);
            if (marginModeBindingView == null) {
                break checkId;
            }

            // The include is bound as soon as its root is found. Any failure inside that call
            // therefore surfaces before the remaining ids of this layout are checked.
            ViewConnectionMarginModeBinding marginModeBinding = ViewConnectionMarginModeBinding.bind(marginModeBindingView);

            viewId = ViewIds.title_label;
            TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (titleLabel == null) {
                break checkId;
            }

            viewId = ViewIds.title_input;
            EditText titleInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (titleInput == null) {
                break checkId;
            }

            viewId = ViewIds.title_layout;
            TextInputLayout titleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (titleLayout == null) {
                break checkId;
            }

            viewId = ViewIds.key_label;
            TextView keyLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (keyLabel == null) {
                break checkId;
            }

            viewId = ViewIds.key_input;
            EditText keyInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (keyInput == null) {
                break checkId;
            }

            viewId = ViewIds.key_layout;
            TextInputLayout keyLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (keyLayout == null) {
                break checkId;
            }

            viewId = ViewIds.avatar_image;
            ShapeableImageView avatarImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (avatarImage == null) {
                break checkId;
            }

            viewId = ViewIds.secret_label;
            TextView secretLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (secretLabel == null) {
                break checkId;
            }

            viewId = ViewIds.secret_input;
            EditText secretInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (secretInput == null) {
                break checkId;
            }

            viewId = ViewIds.secret_layout;
            TextInputLayout secretLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (secretLayout == null) {
                break checkId;
            }

            viewId = ViewIds.passphrase_label;
            TextView passphraseLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseLabel == null) {
                break checkId;
            }

            viewId = ViewIds.passphrase_input;
            EditText passphraseInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseInput == null) {
                break checkId;
            }

            viewId = ViewIds.passphrase_layout;
            TextInputLayout passphraseLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseLayout == null) {
                break checkId;
            }

            viewId = ViewIds.save_button;
            MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, viewId);
            if (saveButton == null) {
                break checkId;
            }

            viewId = ViewIds.logo_image;
            ShapeableImageView logoImage = (ShapeableImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (logoImage == null) {
                break checkId;
            }

            // Reached only when every lookup above returned non-null. The cast of rootView to
            // LinearLayout is the last check and throws ClassCastException if the layout root is
            // another class.
            return new FragmentConnectionBinding((LinearLayout) rootView, actionBar, iconImage, guideline, anchorView, saveButton, keyInput, titleInput, hostInput, secretInput, passphraseInput, keyLabel, titleLabel, hostLabel, secretLabel, passphraseLabel, keyLayout, titleLayout, hostLayout, secretLayout, passphraseLayout, marginModeBinding, loadingView, scrollView, avatarImage, logoImage);
        }

        // Reached only through a break, so viewId holds the id of the first missing view.
        // getResourceName turns that id into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Throws rather than returning null, so callers of bind and inflate never receive a
        // binding with absent views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
