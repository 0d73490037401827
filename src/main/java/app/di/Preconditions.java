/*
 * Argument and state checks that throw the matching standard exception when a condition fails.
 */
package app.di;

public abstract class Preconditions {
    public static void checkArgument(boolean z, String str) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    public static Object checkNotNull(Object obj) {
        // Calling getClass on null throws a NullPointerException with no message.
        obj.getClass();
        return obj;
    }

    public static Object checkNotNullWithMessage(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
        return obj;
    }

    public static void checkState(boolean z, String str) {
        if (!z) {
            throw new IllegalStateException(str);
        }
    }
}
