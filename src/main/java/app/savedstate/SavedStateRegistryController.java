/*
 * Builds and owns a SavedStateRegistry, with a controllerImpl shared between the registry and the
 * attach, restore and save calls. Create it through create(owner), which also gives the impl a
 * callback that adds a RestoreObserver to the owner's lifecycle.
 */
package app.savedstate;

import C2.b_2;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateRegistryController {
    private final b_2 controllerImpl;
    private final SavedStateRegistry savedStateRegistry;
    public static final Companion companion = new Companion(null);

    /**
     * The public constructor with an ignored marker exists so the Companion can reach the private
     * one.
     */
    public SavedStateRegistryController(b_2 controllerImpl, DefaultConstructorMarker marker) {
        this(controllerImpl);
    }

    private SavedStateRegistryController(b_2 controllerImpl) {
        this.controllerImpl = controllerImpl;
        // The registry is built on the same impl that performAttach, performRestore and
        // performSave delegate to, so these calls act on the registry's state.
        this.savedStateRegistry = new SavedStateRegistry(controllerImpl);
    }

    public static final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
        return companion.create(owner);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {}

        private static final Unit registerRestoreObserver(SavedStateRegistryOwner owner) {
            owner.getLifecycle().a(new RestoreObserver(owner));
            return Unit.INSTANCE;
        }

        public final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
            Intrinsics.checkNotNullParameter(owner, "owner");
            // The callback handed to the impl adds a RestoreObserver to the owner's lifecycle when
            // it runs.
            b_2 controllerImpl = new b_2(owner, () -> registerRestoreObserver(owner));
            return new SavedStateRegistryController(controllerImpl, null);
        }
    }

    public final SavedStateRegistry getSavedStateRegistryController() {
        return this.savedStateRegistry;
    }

    public final void performAttach() {
        this.controllerImpl.f();
    }

    /**
     * No null check is made here, unlike performSave, so a null savedState is passed straight on
     * to the impl.
     */
    public final void performRestore(Bundle savedState) {
        this.controllerImpl.h(savedState);
    }

    public final void performSave(Bundle outBundle) {
        Intrinsics.checkNotNullParameter(outBundle, "outBundle");
        this.controllerImpl.i(outBundle);
    }
}
