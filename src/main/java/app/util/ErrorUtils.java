/*
 * Sets a cause on an existing throwable; initCause throws IllegalStateException if one was already
 * set.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

public abstract class ErrorUtils {
   public static final void attachCause(Throwable throwable, Throwable cause) {
      Intrinsics.checkNotNullParameter(throwable, "<this>");
      Intrinsics.checkNotNullParameter(cause, "cause");
      throwable.initCause(cause);
   }
}
