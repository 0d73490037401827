/*
 * Declares no abstract methods; each static helper in DefaultImpls has an empty body, so calling
 * one does nothing.
 */
package shimmer;

public interface AnimationListener {
   abstract class DefaultImpls {
      public static void notifyEnd(AnimationListener listener) {
      }

      public static void notifyStart(AnimationListener listener) {
      }

      public static void notifyStop(AnimationListener listener) {
      }
   }
}
