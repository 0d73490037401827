/*
 * Stores a SavedStateRegistryOwner as a view tag and finds the nearest one by walking up the view
 * hierarchy.
 */
package app.savedstate;

import R1.b_2;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewTreeSavedStateRegistryOwnerKt {
    public static final SavedStateRegistryOwner findViewTreeSavedStateRegistryOwner(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        View parent = view;
        // Walk up the view tree until a view tagged with an owner is found
        while (parent != null) {
            Object tag = parent.getTag(ViewTagIds.savedStateRegistryTag);
            SavedStateRegistryOwner owner = tag instanceof SavedStateRegistryOwner ? (SavedStateRegistryOwner) tag : null;
            if (owner != null) {
                return owner;
            }
            // Parents are read through b_2.a. The walk stops when a parent is not a View, for
            // example above the root view, and the method then returns null.
            ViewParent p = b_2.a(parent);
            parent = p instanceof View ? (View) p : null;
        }
        return null;
    }

    public static final void setViewTreeSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Passing null clears the tag, so later lookups skip this view and keep climbing.
        view.setTag(ViewTagIds.savedStateRegistryTag, owner);
    }
}
