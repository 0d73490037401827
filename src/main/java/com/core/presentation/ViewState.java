/*
 * Models screen state as a closed set of subclasses, since the private constructor allows
 * subclasses only inside ViewState. Loading, Empty and Success are single shared instances that
 * can be compared by reference, while Error carries a non-null message.
 */
package com.core.presentation;

import kotlin.jvm.internal.Intrinsics;

/**
 * The states a screen can be in: loading, empty, an error with a message, or success.
 */
public abstract class ViewState {
    private ViewState() {}

    public static final class Loading extends ViewState {
        public static final Loading INSTANCE = new Loading();
        private Loading() {}
    }

    public static final class Empty extends ViewState {
        public static final Empty INSTANCE = new Empty();
        private Empty() {}
    }

    public static final class Error extends ViewState {
        private final String message;

        public Error(String message) {
            // A null message throws here, before any field is set.
            Intrinsics.checkNotNullParameter(message, "message");
            this.message = message;
        }

        public final String getMessage() {
            return message;
        }
    }

    public static final class Success extends ViewState {
        public static final Success INSTANCE = new Success();
        private Success() {}
    }
}
