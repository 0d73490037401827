/*
 * Binds an access-required view whose LinearLayout root doubles as its content layout. bind looks
 * up ten children by ID in a fixed order, casting the root to LinearLayout partway through, and
 * builds the binding only when all are present; inflate from LayoutIds.view_access_required ends
 * in bind. The first missing child stops the chain and is reported by ID through
 * NullPointerException.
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
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ViewAccessRequiredBinding implements ViewBinding {
    /**
     * Same object as contentLayout: bind passes the cast root for both.
     */
    private final LinearLayout rootView;

    public final MaterialButton actionButton;
    /**
     * buttonContainer is a LinearLayout found by ID, unlike contentLayout, which is the root
     * itself.
     */
    public final LinearLayout buttonContainer;
    public final View dividerView;
    public final TextView footerText;
    public final ImageView iconImage;
    public final TextView messageText;
    public final TextView primaryText;
    public final TextView secondaryText;
    /**
     * Not looked up by ID; any change made through this field also affects getRoot's result, since
     * both refer to one view.
     */
    public final LinearLayout contentLayout;
    /**
     * Typed as Space; bind's cast throws ClassCastException if another view class carries that ID.
     */
    public final Space spacer;
    public final TextView titleText;

    /**
     * rootView and contentLayout receive the same argument from bind; the other parameters follow
     * field order, where TextViews sit next to each other and a swap would compile.
     */
    private ViewAccessRequiredBinding(LinearLayout rootView, MaterialButton actionButton,
            LinearLayout buttonContainer, View dividerView, TextView footerText,
            ImageView iconImage, TextView messageText, TextView primaryText, TextView secondaryText,
            LinearLayout contentLayout, Space spacer, TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.buttonContainer = buttonContainer;
        this.dividerView = dividerView;
        this.footerText = footerText;
        this.iconImage = iconImage;
        this.messageText = messageText;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.contentLayout = contentLayout;
        this.spacer = spacer;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ViewAccessRequiredBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewAccessRequiredBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.view_access_required, parent, false);
        // Attaching needs a non-null parent; with attachToParent false the parent only provides
        // layout params.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewAccessRequiredBinding bind(View rootView) {
        // id holds the ID under check, so when the chain fails it names the first missing view.
        int id;
        id = ViewIds.access_title;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.access_message;
            TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                id = ViewIds.access_spacer;
                Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
                if (spacer != null) {
                    id = ViewIds.access_divider;
                    View dividerView = ViewBindings.findChildViewById(rootView, id);
                    if (dividerView != null) {
                        id = ViewIds.access_button_container;
                        LinearLayout buttonContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (buttonContainer != null) {
                            id = ViewIds.access_primary_text;
                            TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (primaryText != null) {
                                id = ViewIds.access_icon;
                                ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (iconImage != null) {
                                    id = ViewIds.access_secondary_text;
                                    TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (secondaryText != null) {
                                        // The root is cast only after eight lookups succeeded, so
                                        // with a missing earlier child the error still names that
                                        // child; if all eight are present but the root is not a
                                        // LinearLayout, ClassCastException is thrown here before
                                        // the action button and footer are checked.
                                        LinearLayout contentLayout = (LinearLayout) rootView;
                                        // id is not changed by the cast above, so a missing action
                                        // button is reported as ViewIds.access_action_button.
                                        id = ViewIds.access_action_button;
                                        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                        if (actionButton != null) {
                                            id = ViewIds.access_footer;
                                            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (footerText != null) {
                                                return new ViewAccessRequiredBinding(contentLayout, actionButton, buttonContainer, dividerView, footerText, iconImage, messageText, primaryText, secondaryText, contentLayout, spacer, titleText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName turns id into its package:type/entry name and throws
        // Resources.NotFoundException if the ID is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
