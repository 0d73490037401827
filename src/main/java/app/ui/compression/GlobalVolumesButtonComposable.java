/*
 * Holds one shared Compose lambda for a button label: the string ResourceIds.buttonText,
 * upper-cased with Locale.ROOT, at 16sp with a fixed font weight. It behaves like
 * GlobalCompressionButtonComposable apart from its key, trace label and getter name. The static
 * block creates INSTANCE and the keyed lambda, and getVolumesButton returns that same object on
 * each call.
 */
package app.ui.compression;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import app.resources2.ResourceIds;

public final class GlobalVolumesButtonComposable {
   public static final GlobalVolumesButtonComposable INSTANCE;

   private static Function3 volumesButton;

   private static final Unit buttonContent$lambda$0(RowScope $this$Button, Composer $composer, int $changed) {
      Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
      // skipToGroupEnd is reached only when bit 16 is set and bit 1 is clear. For example,
      // $changed 16 skips the label, while 0 or 17 draws it.
      if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1892028870, $changed, -1, "com.example.app.ui.fragment.settings.ComposableSingletons$GlobalVolumesFragmentKt.lambda$1892028870.<anonymous> (GlobalVolumesFragment.kt:173)");
         }

         // Locale.ROOT keeps the upper-cased text identical across device languages. The following
         // check guards the platform String result.
         String text = StringResources_androidKt.stringResource(ResourceIds.buttonText, $composer, 0).toUpperCase(Locale.ROOT);
         Intrinsics.checkNotNullExpressionValue(text, "toUpperCase(...)");
         TextKt.b(text, null, 0L, TextUnitKt.getSp(16), null, FontWeight.Companion.h(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 199680, 0, 131030);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   public final Function3 getVolumesButton() {
      return volumesButton;
   }

   /**
    * Bridges the boxed Function3 arguments to the typed lambda body, so the cast Integer arrives
    * here as an int.
    */
   public static Unit content(RowScope scope, Composer composer, int changed) {
      return buttonContent$lambda$0(scope, composer, changed);
   }

   static {
      GlobalVolumesButtonComposable instance = new GlobalVolumesButtonComposable();
      INSTANCE = instance;
      // Built only once, so every getVolumesButton caller receives this single instance. Its key
      // 1892028870 matches the one passed to traceEventStart.
      volumesButton = ComposableLambdaKt.composableLambdaInstance(1892028870, false,
            (Function3) (scope, composer, changed) -> content((RowScope) scope, (Composer) composer, (Integer) changed));
   }

}
