/*
 * Applies a RenderState to three views: a status icon, a text label and a check mark. render sets
 * visibility, text, colors and icon for each state, then stores the state as the icon's tag.
 * isBadgeTransition reads that tag to detect a move from Connecting to Badge. It therefore answers
 * correctly only when called before render overwrites the tag. reset stops the loading dots, hides
 * all three views and clears the tag, so the next isBadgeTransition call sees no current state.
 */
package com.syvaria.trading.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import app.resources2.ChartDrawables;
import app.resources2.ThemeColors;

import app.ui.LoadingDots;

import kotlin.NoWhenBranchMatchedException;

public final class StatusRenderer {
    public static final StatusRenderer INSTANCE = new StatusRenderer();

    private StatusRenderer() {}

    public void render(
            @NonNull ImageView statusIcon,
            @NonNull TextView statusText,
            @NonNull ImageView check,
            @NonNull RenderState render,
            @StringRes int connectingRes,
            @StringRes int readyRes,
            boolean readyUsesPulse,
            boolean currentMatchesStale
    ) {
        Context context = statusText.getContext();
        // The icon is made visible for every state. Settled keeps whatever image the previous
        // state set.
        statusIcon.setVisibility(View.VISIBLE);

        int primary = ContextCompat.getColor(context, ThemeColors.PRIMARY);
        // The check tint is reapplied on every call, before any branch.
        ImageViewCompat.setImageTintList(check, ColorStateList.valueOf(primary));

        if (render instanceof RenderState.Connecting) {
            RenderState.Connecting connecting = (RenderState.Connecting) render;
            // Dots animate when the list is empty or currentMatchesStale is true. For example,
            // hasItems true with currentMatchesStale false hides the label and stops the dots.
            boolean shouldAnimate = !connecting.getHasItems() || currentMatchesStale;

            check.setVisibility(View.GONE);
            statusText.setVisibility(shouldAnimate ? View.VISIBLE : View.GONE);
            if (shouldAnimate) {
                statusText.setTextColor(primary);
                LoadingDots.startLoading(statusText, connectingRes);
            } else {
                LoadingDots.stopLoading(statusText);
            }
            statusIcon.setImageResource(ChartDrawables.CONNECTING_ICON);
            statusIcon.setTag(render);
            return;
        }

        // The loading dots always stop here, so a Badge that follows Connecting no longer animates
        // the label.
        if (render instanceof RenderState.Badge) {
            RenderState.Badge badge = (RenderState.Badge) render;

            LoadingDots.stopLoading(statusText);
            check.setVisibility(View.VISIBLE);
            // The label shows readyRes in the secondary color only when there are no items;
            // otherwise it is hidden and its text is left unchanged.
            statusText.setVisibility(badge.getHasItems() ? View.GONE : View.VISIBLE);
            if (!badge.getHasItems()) {
                statusText.setText(readyRes);
                statusText.setTextColor(ContextCompat.getColor(context, ThemeColors.SECONDARY));
            }
            // The pulse animation starts only if the loaded drawable implements Animatable;
            // otherwise the image is simply shown.
            if (readyUsesPulse) {
                statusIcon.setImageResource(ChartDrawables.ANIMATED_ICON);
                Drawable drawable = statusIcon.getDrawable();
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            } else {
                statusIcon.setImageResource(ChartDrawables.STATIC_ICON);
            }
            statusIcon.setTag(render);
            return;
        }

        // Settled only stops the dots and records the tag. The label, check and icon image keep
        // what the previous render left.
        if (render instanceof RenderState.Settled) {
            LoadingDots.stopLoading(statusText);
            statusIcon.setTag(render);
            return;
        }

        // Reached for any RenderState implementation other than the three handled above.
        throw new NoWhenBranchMatchedException();
    }

    public void reset(
            @NonNull ImageView statusIcon,
            @NonNull TextView statusText,
            @NonNull ImageView check
    ) {
        LoadingDots.stopLoading(statusText);
        statusIcon.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        check.setVisibility(View.GONE);
        // Clearing the tag makes isBadgeTransition return false until render stores a new state.
        statusIcon.setTag(null);
    }

    public boolean isBadgeTransition(@NonNull ImageView statusIcon, @NonNull RenderState newRender) {
        Object tag = statusIcon.getTag();
        RenderState current = tag instanceof RenderState ? (RenderState) tag : null;
        // True only for a Connecting to Badge change. A missing or non-RenderState tag counts as
        // null and gives false.
        return newRender instanceof RenderState.Badge && current instanceof RenderState.Connecting;
    }
}
