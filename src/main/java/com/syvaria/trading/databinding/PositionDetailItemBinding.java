/*
 * Holds typed references to the 23 child views of an inflated position detail item whose root must
 * be a ConstraintLayout. Callers either call inflate, which builds the layout from
 * LayoutIds.position_detail_item and may attach it to a parent, or call bind on a view tree they
 * already have; both inflate overloads end in bind. bind looks up each child by ID in a fixed
 * order and calls the private constructor only once all of them are found; otherwise it throws.
 * The object keeps no other state, so it reflects whatever tree it was bound to.
 */
package com.syvaria.trading.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ViewIds;
import app.resources2.LayoutIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.core.loading_view.LoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Built only through bind because the constructor is private, so every public view field is
 * non-null on any instance a caller receives.
 */
public final class PositionDetailItemBinding implements ViewBinding {
    /**
     * The very view passed to bind, kept with its ConstraintLayout type so getRoot can return it
     * without a caller-side cast.
     */
    private final ConstraintLayout rootView;

    public final MaterialButton actionButton;
    public final MaterialButton buyButton;
    public final MaterialTextView entryPriceText;
    public final MaterialButton closeButton;
    public final MaterialTextView feeText;
    /**
     * footerView, overlayView and separatorView are typed as plain View, so bind needs no cast for
     * them, and any widget-specific call needs a cast by the caller.
     */
    public final View footerView;
    /**
     * historyGrid, ordersGrid and tradesGrid are the three GridViews; bind checks them 8th, 19th
     * and 21st in its chain, so which one is reported when several are absent depends on that
     * position, not on field order.
     */
    public final GridView historyGrid;
    public final MaterialTextView leverageText;
    public final MaterialTextView liquidationText;
    public final LoadingView loadingView;
    public final MaterialTextView marginText;
    public final MaterialButton modifyButton;
    public final MaterialTextView markPriceText;
    public final GridView ordersGrid;
    public final View overlayView;
    public final MaterialTextView pnlText;
    public final MaterialTextView priceText;
    public final MaterialTextView rateText;
    public final MaterialButton sellButton;
    public final View separatorView;
    public final MaterialTextView sizeText;
    /**
     * Filled from ViewIds.detail_text, the only lookup here without a position_ prefix;
     * QuoteItemViewBinding reads the same ID into its volumeText.
     */
    public final MaterialTextView statusText;
    public final GridView tradesGrid;

    /**
     * Parameters follow field order, not bind's lookup order, and many neighbours share a type,
     * eleven MaterialTextView and five MaterialButton among them; two swapped arguments in bind
     * would still compile yet put views in the wrong fields.
     */
    private PositionDetailItemBinding(ConstraintLayout rootView, MaterialButton actionButton,
            MaterialButton buyButton, MaterialTextView entryPriceText, MaterialButton closeButton, MaterialTextView feeText, View footerView,
            GridView historyGrid, MaterialTextView leverageText, MaterialTextView liquidationText,
            LoadingView loadingView, MaterialTextView marginText, MaterialButton modifyButton, MaterialTextView markPriceText,
            GridView ordersGrid, View overlayView, MaterialTextView pnlText, MaterialTextView priceText, MaterialTextView rateText,
            MaterialButton sellButton, View separatorView, MaterialTextView sizeText, MaterialTextView statusText, GridView tradesGrid) {
        // Plain assignments with no checks: the non-null guarantee comes entirely from bind.
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.buyButton = buyButton;
        this.entryPriceText = entryPriceText;
        this.closeButton = closeButton;
        this.feeText = feeText;
        this.footerView = footerView;
        this.historyGrid = historyGrid;
        this.leverageText = leverageText;
        this.liquidationText = liquidationText;
        this.loadingView = loadingView;
        this.marginText = marginText;
        this.modifyButton = modifyButton;
        this.markPriceText = markPriceText;
        this.ordersGrid = ordersGrid;
        this.overlayView = overlayView;
        this.pnlText = pnlText;
        this.priceText = priceText;
        this.rateText = rateText;
        this.sellButton = sellButton;
        this.separatorView = separatorView;
        this.sizeText = sizeText;
        this.statusText = statusText;
        this.tradesGrid = tradesGrid;
    }

    /**
     * Narrows the ViewBinding return type to ConstraintLayout so layout-specific calls need no
     * cast.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a detached item: with a null parent the root's layout_ attributes are not turned
     * into layout params, and nothing is attached.
     */
    public static PositionDetailItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, so a non-null parent only supplies layout params;
     * attaching then happens by hand through addView.
     */
    public static PositionDetailItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.position_detail_item, parent, false);
        // parent must be non-null whenever attachToParent is true, since addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate overloads end here, so a layout lacking any required child fails at
        // inflation with the same exception as a direct bind call.
        return bind(root);
    }

    /**
     * Checks 23 child views in a fixed order and stops at the first one that ViewBindings.findChildViewById returns null
     * for. This order, not the field order, decides which ID is reported when several are absent.
     */
    public static PositionDetailItemBinding bind(View rootView) {
        // id is overwritten just before each lookup and read only once the nesting falls through,
        // so at that point it holds the first ID whose view was not found.
        int id;
        // Example: if the separator and close button resolve but the buy button does not, id stays
        // at ViewIds.position_buy_button, the remaining 20 lookups never run and the exception
        // names the buy button.
        id = ViewIds.position_separator;
        View separatorView = ViewBindings.findChildViewById(rootView, id);
        if (separatorView != null) {
            id = ViewIds.position_close_button;
            // Each cast succeeds on null, so an absent view still reaches the null check, while a
            // view of another class at this ID throws ClassCastException at once.
            MaterialButton closeButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = ViewIds.position_buy_button;
                MaterialButton buyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                if (buyButton != null) {
                    id = ViewIds.position_sell_button;
                    MaterialButton sellButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                    if (sellButton != null) {
                        id = ViewIds.position_modify_button;
                        MaterialButton modifyButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                        if (modifyButton != null) {
                            id = ViewIds.position_size;
                            MaterialTextView sizeText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                            if (sizeText != null) {
                                id = ViewIds.position_price;
                                MaterialTextView priceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                if (priceText != null) {
                                    id = ViewIds.position_history_grid;
                                    GridView historyGrid = (GridView) ViewBindings.findChildViewById(rootView, id);
                                    if (historyGrid != null) {
                                        id = ViewIds.position_pnl;
                                        MaterialTextView pnlText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (pnlText != null) {
                                            id = ViewIds.position_rate;
                                            MaterialTextView rateText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                            if (rateText != null) {
                                                // ViewIds.overlay_view is shared with
                                                // SettingsBiometricItemBinding, which stores it in a
                                                // field named iconDivider.
                                                id = ViewIds.overlay_view;
                                                View overlayView = ViewBindings.findChildViewById(rootView, id);
                                                if (overlayView != null) {
                                                    id = ViewIds.position_loading;
                                                    LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
                                                    if (loadingView != null) {
                                                        id = ViewIds.position_entry_price;
                                                        MaterialTextView entryPriceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (entryPriceText != null) {
                                                            id = ViewIds.position_mark_price;
                                                            MaterialTextView markPriceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (markPriceText != null) {
                                                                id = ViewIds.position_leverage;
                                                                MaterialTextView leverageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (leverageText != null) {
                                                                    id = ViewIds.position_margin;
                                                                    MaterialTextView marginText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (marginText != null) {
                                                                        id = ViewIds.position_liquidation;
                                                                        MaterialTextView liquidationText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (liquidationText != null) {
                                                                            id = ViewIds.position_fee;
                                                                            MaterialTextView feeText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (feeText != null) {
                                                                                id = ViewIds.position_orders_grid;
                                                                                GridView ordersGrid = (GridView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (ordersGrid != null) {
                                                                                    id = ViewIds.detail_text;
                                                                                    MaterialTextView statusText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (statusText != null) {
                                                                                        id = ViewIds.position_trades_grid;
                                                                                        GridView tradesGrid = (GridView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (tradesGrid != null) {
                                                                                            id = ViewIds.position_action_button;
                                                                                            MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (actionButton != null) {
                                                                                                // footerView is checked last, so it is reported only
                                                                                                // when every other child is present.
                                                                                                id = ViewIds.position_footer;
                                                                                                View footerView = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerView != null) {
                                                                                                    // The root is cast only after all 23 children
                                                                                                    // resolved, so a root that is not a ConstraintLayout
                                                                                                    // throws ClassCastException here rather than the
                                                                                                    // missing-view error. Arguments are listed in
                                                                                                    // constructor order, which differs from the lookup
                                                                                                    // order above.
                                                                                                    return new PositionDetailItemBinding((ConstraintLayout) rootView,
                                                                                                            actionButton, buyButton, entryPriceText, closeButton, feeText, footerView,
                                                                                                            historyGrid, leverageText, liquidationText, loadingView, marginText,
                                                                                                            modifyButton, markPriceText, ordersGrid, overlayView, pnlText, priceText, rateText, 
                                                                                                            sellButton, separatorView, sizeText, statusText, tradesGrid);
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
                }
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the numeric ID into its
        // package:type/entry form for the message, and itself throws Resources.NotFoundException
        // if rootView's resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means no caller ever holds a partly bound item.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
