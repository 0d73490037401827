/*
 * Binds the connection editing layout: text fields with labels and wrappers, an enable switch, a
 * delete button, a footer field with divider, and two included layouts. inflate builds the tree
 * and optionally attaches it to a parent, then hands the root to bind. bind resolves each required
 * id in a fixed order and binds each included layout as soon as its root view is found. Only after
 * every lookup succeeds does it call the private constructor, so every public field of a returned
 * binding is non-null. Otherwise the first missing id is reported by resource name in a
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;

import com.core.action_bar.HelixActionBar;
import com.core.loading_view.LoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentEditConnectionBinding implements ViewBinding {

    /**
     * Exposed through getRoot. bind casts the layout root to LinearLayout, so a different root
     * class throws ClassCastException at the very end of bind.
     */
    private final LinearLayout root;

    public final HelixActionBar actionBar;

    /**
     * A binding for the included alert layout, not a single view, so its inner views are reached
     * through that binding's fields.
     */
    public final ApiKeyExpirationAlertItemBinding apiKeyAlert;

    public final ImageView iconImage;

    /**
     * Typed as SwitchCompat, so a view with this id of another class makes bind throw
     * ClassCastException rather than the missing-view error.
     */
    public final SwitchCompat enableSwitch;

    public final Guideline guideline;

    public final MaterialButton saveButton;

    public final EditText keyInput;

    public final EditText portInput;

    public final EditText secretInput;

    public final EditText footerInput;

    public final EditText passphraseInput;

    public final View anchorView;

    public final View footerDivider;

    public final MaterialButton deleteConnection;

    /**
     * A plain View found by its own id, so bind accepts any view class for it.
     */
    public final View switcherHandler;

    public final TextView nameLabel;

    public final TextView keyLabel;

    public final TextView hostLabel;

    public final TextView secretLabel;

    public final TextView portLabel;

    public final TextView passphraseLabel;

    public final TextView footerLabel;

    public final TextInputLayout keyLayout;

    public final TextInputLayout hostLayout;

    public final TextInputLayout secretLayout;

    public final TextInputLayout footerLayout;

    public final TextInputLayout passphraseLayout;

    /**
     * The included margin-mode layout, bound inside bind right after its root view is found.
     */
    public final ViewConnectionMarginModeBinding marginModeBinding;

    public final LoadingView loadingView;

    public final ScrollView scrollView;

    public final ShapeableImageView avatarImage;

    public final ShapeableImageView logoImage;

    /**
     * Inflates without a parent, so the root gets no container layout params and stays detached
     * until the caller adds getRoot somewhere.
     */
    public static FragmentEditConnectionBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When attachToRoot is true, rootViewGroup must be non-null, otherwise addView throws
     * NullPointerException before binding.
     */
    public static FragmentEditConnectionBinding inflate(LayoutInflater layoutInflater, ViewGroup rootViewGroup, boolean attachToRoot) {
        // Attach is false so LayoutInflater returns the layout root rather than the parent, while
        // the parent still supplies layout params.
        View rootView = layoutInflater.inflate(LayoutIds.fragment_edit_connection, rootViewGroup, false);

        if (attachToRoot) {
            rootViewGroup.addView(rootView);
        }

        // All id checks happen in bind, so a layout missing a view fails here, possibly after
        // rootView was already added to rootViewGroup.
        return FragmentEditConnectionBinding.bind(rootView);
    }

    /**
     * Returns the exact view bind received, so it is the same object whether or not inflate
     * attached it.
     */
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Private, so only bind constructs instances. deleteConnection and switcherHandler come last,
     * after logoImage, and the call at the end of bind must follow that order. Many parameters
     * share EditText, TextView or TextInputLayout, so a swapped pair would compile silently.
     */
    private FragmentEditConnectionBinding(LinearLayout root, HelixActionBar actionBar, ApiKeyExpirationAlertItemBinding apiKeyAlert, ImageView iconImage, SwitchCompat enableSwitch, Guideline guideline, MaterialButton saveButton, EditText keyInput, EditText portInput, EditText secretInput, EditText footerInput, EditText passphraseInput, View anchorView, View footerDivider, TextView nameLabel, TextView keyLabel, TextView hostLabel, TextView secretLabel, TextView portLabel, TextView passphraseLabel, TextView footerLabel, TextInputLayout keyLayout, TextInputLayout hostLayout, TextInputLayout secretLayout, TextInputLayout footerLayout, TextInputLayout passphraseLayout, ViewConnectionMarginModeBinding marginModeBinding, LoadingView loadingView, ScrollView scrollView, ShapeableImageView avatarImage, ShapeableImageView logoImage, MaterialButton deleteConnection, View switcherHandler) {
        this.root = root;

        this.actionBar = actionBar;

        this.apiKeyAlert = apiKeyAlert;

        this.iconImage = iconImage;

        this.enableSwitch = enableSwitch;

        this.guideline = guideline;

        this.saveButton = saveButton;

        this.keyInput = keyInput;

        this.portInput = portInput;

        this.secretInput = secretInput;

        this.footerInput = footerInput;

        this.passphraseInput = passphraseInput;

        this.anchorView = anchorView;

        this.footerDivider = footerDivider;
        // Assigned among the other View fields although passed last. Assignment order has no
        // effect, since each final field is set exactly once.
        this.deleteConnection = deleteConnection;
        this.switcherHandler = switcherHandler;

        this.nameLabel = nameLabel;

        this.keyLabel = keyLabel;

        this.hostLabel = hostLabel;

        this.secretLabel = secretLabel;

        this.portLabel = portLabel;

        this.passphraseLabel = passphraseLabel;

        this.footerLabel = footerLabel;

        this.keyLayout = keyLayout;

        this.hostLayout = hostLayout;

        this.secretLayout = secretLayout;

        this.footerLayout = footerLayout;

        this.passphraseLayout = passphraseLayout;

        this.marginModeBinding = marginModeBinding;

        this.loadingView = loadingView;

        this.scrollView = scrollView;

        this.avatarImage = avatarImage;

        this.logoImage = logoImage;
    }

    /**
     * Resolves each required view beneath rootView and stops at the first null. The lookup order
     * decides which id is reported: if both enable_switch and delete_connection are missing,
     * enable_switch is named because it is checked first.
     */
    public static FragmentEditConnectionBinding bind(View rootView) {
        int viewId;

        // Any missing view leaves the block with its id in viewId.
        checkId: {
            viewId = ViewIds.action_bar;
            HelixActionBar actionBar = (HelixActionBar) ViewBindings.findChildViewById(rootView, viewId);
            if (actionBar == null) {
                break checkId;
            }

            viewId = ViewIds.api_key_alert;
            // Looked up as a plain view first, so a missing include is reported through viewId
            // like any other id.
            View apiKeyAlertView = ViewBindings.findChildViewById(rootView, viewId);
            if (apiKeyAlertView == null) {
                break checkId;
            }

            // Bound immediately, so any failure inside the alert binding surfaces before the
            // remaining ids are checked.
            ApiKeyExpirationAlertItemBinding apiKeyAlert = ApiKeyExpirationAlertItemBinding.bind(apiKeyAlertView);

            viewId = ViewIds.icon_image;
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, viewId);
            if (iconImage == null) {
                break checkId;
            }

            viewId = ViewIds.anchor_view;
            View anchorView = ViewBindings.findChildViewById(rootView, viewId);
            if (anchorView == null) {
                break checkId;
            }

            viewId = ViewIds.scroll_view;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, viewId);
            if (scrollView == null) {
                break checkId;
            }

            viewId = ViewIds.enable_switch;
            // The cast checks the view's class as well as its presence.
            SwitchCompat enableSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, viewId);
            if (enableSwitch == null) {
                break checkId;
            }

            viewId = ViewIds.name_label;
            TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (nameLabel == null) {
                break checkId;
            }

            viewId = ViewIds.port_label;
            TextView portLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (portLabel == null) {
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
            EditText portInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (portInput == null) {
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
            // The second include follows the same pattern: its root is checked here, then wrapped
            // in its own binding.
            View marginModeBindingView = ViewBindings.findChildViewById(rootView, viewId);
            if (marginModeBindingView == null) {
                break checkId;
            }

            // Binding the include now means its failures appear before title_label and the later
            // ids are looked up.
            ViewConnectionMarginModeBinding marginModeBinding = ViewConnectionMarginModeBinding.bind(marginModeBindingView);

            viewId = ViewIds.title_label;
            TextView passphraseLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseLabel == null) {
                break checkId;
            }

            viewId = ViewIds.title_input;
            EditText passphraseInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseInput == null) {
                break checkId;
            }

            viewId = ViewIds.title_layout;
            TextInputLayout passphraseLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (passphraseLayout == null) {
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
            TextView footerLabel = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (footerLabel == null) {
                break checkId;
            }

            viewId = ViewIds.passphrase_input;
            EditText footerInput = (EditText) ViewBindings.findChildViewById(rootView, viewId);
            if (footerInput == null) {
                break checkId;
            }

            viewId = ViewIds.passphrase_layout;
            TextInputLayout footerLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, viewId);
            if (footerLayout == null) {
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

            viewId = ViewIds.footer_divider;
            // A plain View, so any view class carrying this id satisfies the check.
            View footerDivider = ViewBindings.findChildViewById(rootView, viewId);
            if (footerDivider == null) {
                break checkId;
            }

            viewId = ViewIds.delete_connection;
            // Cast to MaterialButton, so a plain button with this id throws ClassCastException
            // here.
            MaterialButton deleteConnection = (MaterialButton) ViewBindings.findChildViewById(rootView, viewId);
            if (deleteConnection == null) {
                break checkId;
            }

            // A view over the switch that takes its clicks.
            viewId = ViewIds.switcher_handler;
            View switcherHandler = ViewBindings.findChildViewById(rootView, viewId);
            if (switcherHandler == null) {
                break checkId;
            }

            // Reached only when every lookup returned non-null. The cast of rootView to
            // LinearLayout is the final check before the binding exists.
            return new FragmentEditConnectionBinding((LinearLayout) rootView, actionBar, apiKeyAlert, iconImage, enableSwitch, guideline, saveButton, keyInput, portInput, secretInput, footerInput, passphraseInput, anchorView, footerDivider, nameLabel, keyLabel, hostLabel, secretLabel, portLabel, passphraseLabel, footerLabel, keyLayout, hostLayout, secretLayout, footerLayout, passphraseLayout, marginModeBinding, loadingView, scrollView, avatarImage, logoImage, deleteConnection, switcherHandler);
        }

        // Reached only through a break, so viewId holds the first missing id, turned into its
        // package:type/entry resource name for the message.
        String missingId = rootView.getResources().getResourceName(viewId);
        // Throws rather than returning null, so no caller ever receives a binding with absent
        // views.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
