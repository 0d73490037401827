/*
 * Static helpers that read a shared static pending list, exposed through getPending. checkState
 * and reportPending return at once while that list is null or empty. createFlow and dispatchAction
 * check the list passed to them; on an empty list, createFlow wraps its two l_2 arguments in a
 * PairHolder and passes it, with null, to v_2.a. Whenever a list has an element, each method hands
 * the first element to x_2.a and then throws.
 */
package app.ui.pair;

import M8.l_2;

import androidx.appcompat.app.x_2;
import androidx.compose.runtime.snapshots.g_2;

import h0.f_2;

import i0.e_2;

import java.util.Map;

import s.a0_2;

import y8.o_2;
import y8.v_2;

import z8.Z_2;

public abstract class SnapshotUtils {
    private static e_2 pending;

    public static final e_2 getPending() {
        return pending;
    }

    public static final void dispatchAction(e_2 pendingList, g_2 original, g_2 composition, Map validatedComposition) {
        // Uses the list argument rather than the static field.
        if (pendingList.size() > 0) {
            x_2.a(pendingList.get(0));
            if (validatedComposition != null) {
                PairHolder first = (PairHolder) validatedComposition.get(null);
            }
            throw null;
        }
    }

    public static final void checkState(final g_2 state, final a0_2 snapshot) {
        final e_2 pendingList = pending;
        if (pendingList == null || pendingList.isEmpty()) {
            return;
        }
        // Z_2.d() runs when snapshot is null or f_2.a returns null for it, before the size check.
        if (snapshot == null || f_2.a(snapshot) == null) {
            Z_2.d();
        }
        if (pendingList.size() <= 0) {
            return;
        }
        x_2.a(pendingList.get(0));
        throw null;
    }

    public static final void reportPending(g_2 isComposition) {
        e_2 pendingList = pending;
        if (pendingList == null || pendingList.size() <= 0) {
            return;
        }
        x_2.a(pendingList.get(0));
        throw null;
    }

    public static final o_2 createFlow(e_2 pendingList, g_2 original, boolean isComposition, l_2 composition, l_2 validatedComposition) {
        if (pendingList.size() > 0) {
            x_2.a(pendingList.get(0));
            throw null;
        }
        return v_2.a(new PairHolder(composition, validatedComposition), null);
    }
}
