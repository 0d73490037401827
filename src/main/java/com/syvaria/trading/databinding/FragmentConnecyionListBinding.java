/*
 * Gives typed access to the connection list screen's action bar, action button and recycler view.
 * inflate creates the view tree from the layout resource, and bind checks each of the three ids
 * before building the binding, so all three fields are non-null on any returned instance. A
 * missing id makes bind throw, naming that id's resource name.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.core.action_bar.HelixActionBar;
import com.google.android.material.button.MaterialButton;

public final class FragmentConnecyionListBinding implements ViewBinding {

    /**
     * Exposed through getRoot. bind casts the layout root to ConstraintLayout, so a root of any
     * other class throws ClassCastException.
     */
    private final ConstraintLayout root;

    public final HelixActionBar actionBar;

    public final MaterialButton actionButton;

    public final RecyclerView recyclerView;

    public static FragmentConnecyionListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * With attachToRoot true, rootViewGroup must be non-null, or addView throws before binding.
     * Inflating with attach false keeps rootView the layout root rather than the parent.
     */
    public static FragmentConnecyionListBinding inflate(LayoutInflater layoutInflater, ViewGroup rootViewGroup, boolean attachToRoot) {
        View rootView = layoutInflater.inflate(LayoutIds.fragment_connecyion_list, rootViewGroup, false);

        if (attachToRoot) {
            rootViewGroup.addView(rootView);
        }

        return FragmentConnecyionListBinding.bind(rootView);
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    private FragmentConnecyionListBinding(ConstraintLayout root, HelixActionBar actionBar, MaterialButton actionButton, RecyclerView recyclerView) {
        this.root = root;

        this.actionBar = actionBar;

        this.actionButton = actionButton;

        this.recyclerView = recyclerView;
    }

    /**
     * Checks action_bar, then recycler_view, then action_button. The first one absent is the one
     * named in the exception, even if a later one is also missing.
     */
    public static FragmentConnecyionListBinding bind(View rootView) {
        int viewId;

        // Any missing view leaves the block with its id in viewId.
        checkId: {
            viewId = ViewIds.action_bar;
            HelixActionBar actionBar = (HelixActionBar) ViewBindings.findChildViewById(rootView, viewId);
            if (actionBar == null) {
                break checkId;
            }

            viewId = ViewIds.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, viewId);
            if (recyclerView == null) {
                break checkId;
            }

            viewId = ViewIds.action_button;
            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, viewId);
            if (actionButton == null) {
                break checkId;
            }

            // The constructor's argument order differs from the lookup order: actionButton comes
            // before recyclerView here.
            return new FragmentConnecyionListBinding((ConstraintLayout) rootView, actionBar, actionButton, recyclerView);
        }

        String missingId = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
