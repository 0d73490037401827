/*
 * Picks the indicator state from the connection state and two flags. DISCONNECTED and CONNECTING
 * both give Connecting. CONNECTED gives Settled once the initial snapshot has loaded, and Badge
 * otherwise. hasItems is passed into the state unchanged and never affects which state is chosen.
 */
package com.syvaria.trading.adapter;

import androidx.annotation.NonNull;

import app.trading.ConnectionState;

import kotlin.NoWhenBranchMatchedException;

public abstract class RenderStateMapper {
    @NonNull
    public static RenderState toRenderState(
            @NonNull ConnectionState state,
            boolean hasItems,
            boolean hasLoadedInitialSnapshot
    ) {
        switch (state) {
            case DISCONNECTED:
            case CONNECTING:
                return new RenderState.Connecting(hasItems);
            case CONNECTED:
                return hasLoadedInitialSnapshot
                        ? RenderState.Settled.INSTANCE
                        : new RenderState.Badge(hasItems);
        }
        // Reached only if ConnectionState has a constant missing from the switch.
        throw new NoWhenBranchMatchedException();
    }
}
