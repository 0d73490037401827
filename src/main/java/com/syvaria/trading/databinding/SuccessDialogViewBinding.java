/*
 * Binds the success dialog content: a ConstraintLayout root with an icon, a message, a confirm
 * Button and a FrameLayout container. bind checks them in that order and builds the binding only
 * when all four are present; inflate from LayoutIds.success_dialog_view ends in the same call, so
 * a missing child surfaces as a NullPointerException naming its ID.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class SuccessDialogViewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final Button confirmButton;
    /**
     * Typed as FrameLayout, so callers can add content into it without a cast.
     */
    public final FrameLayout contentContainer;
    public final ImageView iconImage;
    public final TextView messageText;

    /**
     * Parameters follow field order, not lookup order; Button is a subclass of TextView, so
     * passing confirmButton where messageText belongs would still compile.
     */
    private SuccessDialogViewBinding(ConstraintLayout rootView, Button confirmButton,
            FrameLayout contentContainer, ImageView iconImage, TextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.contentContainer = contentContainer;
        this.iconImage = iconImage;
        this.messageText = messageText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SuccessDialogViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SuccessDialogViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.success_dialog_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SuccessDialogViewBinding bind(View rootView) {
        // id names the lookup in progress; without a confirm button, for example, id stays at
        // ViewIds.success_confirm_button and the content container is never checked.
        int id;
        id = ViewIds.success_icon;
        ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconImage != null) {
            id = ViewIds.success_message;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                id = ViewIds.success_confirm_button;
                Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (confirmButton != null) {
                    id = ViewIds.success_content_container;
                    FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                    if (contentContainer != null) {
                        // Throws ClassCastException if the root is not a ConstraintLayout.
                        return new SuccessDialogViewBinding((ConstraintLayout) rootView, confirmButton, contentContainer, iconImage, messageText);
                    }
                }
            }
        }

        // getResourceName supplies the readable name for the message and throws
        // Resources.NotFoundException if the ID is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
