/*
 * Holds one shared Compose lambda that draws a button label: the string ResourceIds.buttonText,
 * upper-cased with Locale.ROOT, at 16sp with a fixed font weight. The static block creates the
 * single INSTANCE and wraps content in a keyed composable lambda. getCompressionButton returns
 * that object, and GlobalSettingsScreens passes it as the content of its Button.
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

public final class GlobalCompressionButtonComposable {
   public static final GlobalCompressionButtonComposable INSTANCE;

   private static Function3 compressionButton;

   private static final Unit buttonContent$lambda$0(RowScope $this$Button, Composer $composer, int $changed) {
      Intrinsics.checkNotNullParameter($this$Button, "$this$Button");
      // The body is skipped through skipToGroupEnd only when bit 16 of $changed is set and bit 1
      // is clear. For example, 16 skips, while 0 or 17 draws the label again.
      if ($composer.shouldExecute(($changed & 17) != 16, $changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-698823117, $changed, -1, "com.example.app.ui.fragment.settings.ComposableSingletons$GlobalCompressionFragmentKt.lambda$-698823117.<anonymous> (GlobalCompressionFragment.kt:173)");
         }

         // Locale.ROOT makes the upper-casing the same whatever the device language is. The check
         // below guards the platform String that comes back.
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

   public final Function3 getCompressionButton() {
      return compressionButton;
   }

   public static Unit content(RowScope scope, Composer composer, int changed) {
      return buttonContent$lambda$0(scope, composer, changed);
   }

   static {
      GlobalCompressionButtonComposable instance = new GlobalCompressionButtonComposable();
      INSTANCE = instance;
      // Built once in the static block, so every call to getCompressionButton returns the same
      // lambda object. Its key equals the one given to traceEventStart in the body.
      compressionButton = ComposableLambdaKt.composableLambdaInstance(-698823117, false,
            (Function3) (scope, composer, changed) -> content((RowScope) scope, (Composer) composer, (Integer) changed));
   }

}
