/*
 * Draws a settings screen with Jetpack Compose as one restartable function. drawSettingsScreen
 * forwards to drawScreen, which builds $dirty from its six arguments and then either skips or
 * emits a full-size root Box. Inside the Box, a Column holding a remembered scroll state contains
 * a header Box (an icon whose modifier chain carries onClickPreview, plus a title), a Spacer and,
 * only when uiData is non-null, CompressionEditorFields fed with uiData and the three edit
 * callbacks. After the Column comes a Button that calls onClick and shows the shared label lambda
 * from GlobalCompressionButtonComposable. On a restart, restartDrawScreen re-enters drawScreen
 * through drawScreen$lambda$6 with the same arguments.
 */
package app.ui.compression;

import D.k1_2;

import androidx.compose.foundation.BackgroundKt;
import androidx.compose.foundation.ClickableKt;
import androidx.compose.foundation.ScrollKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.ButtonDefaults;
import androidx.compose.material3.ButtonKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import alerts.presentation.EditCompressionSheetUiData;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.resources2.ChartDrawables;
import app.resources2.Dimens;
import app.resources2.ResourceIds;
import app.resources2.ThemeColors;

import app.ui.orderbook.CompressionSheet;
import widgets.TradingColors;

/**
 * Abstract and made only of static members, so it is used without creating instances.
 */
public abstract class GlobalSettingsScreens {
   /**
    * After the low force bit, each argument owns a three-bit slot in $changed and $dirty: uiData
    * mask 14, onClickPreview 112, onEditCompressionTypeSelected 896, onEditCompressionValueChanged
    * 7168, onEditCompressionPercentChanged 57344 and onClick 458752.
    */
   private static void drawScreen(EditCompressionSheetUiData uiData, Function0 onClickPreview, Function1 onEditCompressionTypeSelected, Function2 onEditCompressionValueChanged, Function2 onEditCompressionPercentChanged, Function0 onClick, Composer $composer, int $changed) {
      Composer $composer_ = $composer.startRestartGroup(129276605);
      int $dirty = $changed;
      // A zero slot means the caller sent no change information for this argument. The composer
      // then compares it with the stored value and records 4 for changed or 2 for same; for
      // example, a new uiData gives $dirty = $changed | 4.
      if (($changed & 6) == 0) {
         $dirty = $changed | ($composer_.changed(uiData) ? 4 : 2);
      }

      if (($changed & 48) == 0) {
         // This is the same check one slot higher, where 32 means onClickPreview changed and 16
         // means it is the same. The blocks that follow use 256/128, 2048/1024, 16384/8192 and
         // 131072/65536.
         $dirty |= $composer_.changed(onClickPreview) ? 32 : 16;
      }

      if (($changed & 384) == 0) {
         $dirty |= $composer_.changed(onEditCompressionTypeSelected) ? 256 : 128;
      }

      if (($changed & 3072) == 0) {
         $dirty |= $composer_.changed(onEditCompressionValueChanged) ? 2048 : 1024;
      }

      if (($changed & 24576) == 0) {
         $dirty |= $composer_.changed(onEditCompressionPercentChanged) ? 16384 : 8192;
      }

      if (($changed & 196608) == 0) {
         $dirty |= $composer_.changed(onClick) ? 131072 : 65536;
      }

      // 74899 selects the low bit of each of the six slots plus bit 0. If every argument reads as
      // same, $dirty & 74899 is 2+16+128+1024+8192+65536 = 74898, so the first argument is false
      // and the body may be skipped. $dirty & 1 still forces the body to run on a restart.
      if ($composer_.shouldExecute(($dirty & 74899) != 74898, $dirty & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(129276605, $dirty, -1, "com.example.app.ui.fragment.settings.GlobalCompressionScreen (GlobalCompressionFragment.kt:100)");
         }

         // The root Box fills the screen, uses TradingColors primaryBlue in its background
         // modifier and has a top-start measure policy. Every node below is nested inside it.
         Modifier rootSize = SizeKt.fillMaxSize$default(Modifier.Companion, 0.0F, 1, null);
         TradingColors colors = TradingColors.INSTANCE;
         Modifier rootModifier = k1_2.i(BackgroundKt.b(rootSize, colors.getPrimaryBlue(), null, 2, null));
         Alignment.Companion alignments = Alignment.Companion;
         MeasurePolicy rootPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignments.getTopStart(), false);
         // Long.hashCode folds the 64-bit composite key into the int that the key-hash setter
         // takes.
         int rootKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer_, 0));
         CompositionLocalMap rootLocals = $composer_.getCurrentCompositionLocalMap();
         Modifier rootMaterialized = ComposedModifierKt.materializeModifier($composer_, rootModifier);
         ComposeUiNode.Companion uiNode = ComposeUiNode.Companion;
         Function0 rootFactory = uiNode.getConstructor();
         // Nodes may only be emitted where the composer has an applier. Without one,
         // invalidApplier is called before any node work starts.
         if ($composer_.getApplier() == null) {
            ComposablesKt.invalidApplier();
         }

         $composer_.startReusableNode();
         // On first composition the node is built from the factory. On later passes the node
         // already at this position is reused and only updated.
         if ($composer_.getInserting()) {
            $composer_.createNode(rootFactory);
         } else {
            $composer_.useNode();
         }

         // The setters from ComposeUiNode.Companion push the measure policy, composition locals,
         // key hash and materialized modifier into this node. The same start, create-or-reuse and
         // update steps repeat for the column, header and editor nodes.
         Composer rootUpdater = Updater.b($composer_);
         Updater.f(rootUpdater, rootPolicy, uiNode.getSetMeasurePolicy());
         Updater.f(rootUpdater, rootLocals, uiNode.getSetResolvedCompositionLocals());
         Updater.c(rootUpdater, rootKeyHash, uiNode.getSetCompositeKeyHash());
         Updater.d(rootUpdater, uiNode.a());
         Updater.f(rootUpdater, rootMaterialized, uiNode.getSetModifier());
         BoxScope boxScope = BoxScopeInstance.INSTANCE;
         // The ScrollState is remembered at this call site, so the scroll position starts at 0 and
         // survives recomposition.
         Modifier columnModifier = PaddingKt.r(
         		ScrollKt.i(
         				k1_2.e(SizeKt.fillMaxSize$default(Modifier.Companion, 0.0F, 1, null)),
         				ScrollKt.rememberScrollState(0, $composer_, 0, 1), false, null, false, 14, null),
         		0.0F, 0.0F, 0.0F, Dp.m(92), 7, null);
         
         Arrangement arrangement = Arrangement.INSTANCE;
         // The Column stacks its children from the top and aligns them to the start. Its node
         // stays open until the endNode after the editor group.
         MeasurePolicy columnPolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), alignments.getStart(), $composer_, 0);
         int columnKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer_, 0));
         CompositionLocalMap columnLocals = $composer_.getCurrentCompositionLocalMap();
         Modifier columnMaterialized = ComposedModifierKt.materializeModifier($composer_, columnModifier);
         Function0 columnFactory = uiNode.getConstructor();
         if ($composer_.getApplier() == null) {
            ComposablesKt.invalidApplier();
         }

         $composer_.startReusableNode();
         if ($composer_.getInserting()) {
            $composer_.createNode(columnFactory);
         } else {
            $composer_.useNode();
         }

         Composer columnUpdater = Updater.b($composer_);
         Updater.f(columnUpdater, columnPolicy, uiNode.getSetMeasurePolicy());
         Updater.f(columnUpdater, columnLocals, uiNode.getSetResolvedCompositionLocals());
         Updater.c(columnUpdater, columnKeyHash, uiNode.getSetCompositeKeyHash());
         Updater.d(columnUpdater, uiNode.a());
         Updater.f(columnUpdater, columnMaterialized, uiNode.getSetModifier());
         ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
         // The header Box is full width, gets Dp 52 through SizeKt.i and has its own alignment
         // policy. It holds the icon and the title and closes at the endNode right after the
         // title.
         Modifier headerModifier = SizeKt.i(SizeKt.fillMaxWidth$default(Modifier.Companion, 0.0F, 1, null), Dp.m(52));
         MeasurePolicy headerPolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignments.e(), false);
         int headerKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer_, 0));
         CompositionLocalMap headerLocals = $composer_.getCurrentCompositionLocalMap();
         Modifier headerMaterialized = ComposedModifierKt.materializeModifier($composer_, headerModifier);
         Function0 headerFactory = uiNode.getConstructor();
         if ($composer_.getApplier() == null) {
            ComposablesKt.invalidApplier();
         }

         $composer_.startReusableNode();
         if ($composer_.getInserting()) {
            $composer_.createNode(headerFactory);
         } else {
            $composer_.useNode();
         }

         Composer headerUpdater = Updater.b($composer_);
         Updater.f(headerUpdater, headerPolicy, uiNode.getSetMeasurePolicy());
         Updater.f(headerUpdater, headerLocals, uiNode.getSetResolvedCompositionLocals());
         Updater.c(headerUpdater, headerKeyHash, uiNode.getSetCompositeKeyHash());
         Updater.d(headerUpdater, uiNode.a());
         Updater.f(headerUpdater, headerMaterialized, uiNode.getSetModifier());
         ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, ChartDrawables.containerColor, $composer_, 6);
         long iconTint = colors.getDefaultBackground();
         Modifier iconAligned = PaddingKt.r(
        		 boxScope.align(Modifier.Companion, alignments.h()),
        		 PrimitiveResources_androidKt.dimensionResource(Dimens.innerPadding, $composer_, 0), 0.0F, 0.0F, 0.0F, 14, null);
         Modifier iconClipped = ClipKt.clip(iconAligned, RoundedCornerShapeKt.c(Dp.m(8)));
         // onClickPreview enters the icon through ClickableKt.m, between the rounded clip and the
         // outer padding. The order of this chain decides which area reacts to presses.
         Modifier iconClickable = ClickableKt.m(
         		iconClipped, false, null, null, null, onClickPreview, 15, null);
         
         Modifier iconModifier = PaddingKt.n(
         		iconClickable,
         		PrimitiveResources_androidKt.dimensionResource(Dimens.outerPadding, $composer_, 0));
         IconKt.b(icon, null, iconModifier, iconTint, $composer_, 3120, 0);
         
         // The title is the header's second child, drawn after the icon, using TradingColors
         // textColor at 17sp.
         String title = StringResources_androidKt.stringResource(ResourceIds.settingsTitle, $composer_, 0);
         long titleColor = colors.getTextColor();
         long titleSize = TextUnitKt.getSp(17);
         TextAlign titleAlign = TextAlign.h(TextAlign.Companion.a());
         TextKt.b(title, null, titleColor, titleSize, null, FontWeight.Companion.h(), null, 0L, null, titleAlign, 0L, 0, false, 0, 0, null, null, $composer_, 200064, 0, 130514);
         // Closes the header Box, so the Spacer below is a direct child of the Column.
         $composer_.endNode();
         SpacerKt.Spacer(SizeKt.i(Modifier.Companion, Dp.m(12)), $composer_, 6);
         // The two branches open replace groups with different keys. Switching uiData between null
         // and non-null therefore swaps the editor subtree instead of matching its slots against
         // the empty branch. endReplaceGroup below closes whichever group was opened.
         if (uiData != null) {
            $composer_.startReplaceGroup(1362899511);
            Modifier editorModifier = PaddingKt.p(Modifier.Companion, Dp.m(16), 0.0F, 2, null);
            MeasurePolicy editorPolicy = ColumnKt.columnMeasurePolicy(arrangement.getTop(), alignments.getStart(), $composer_, 0);
            int editorKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode($composer_, 0));
            CompositionLocalMap editorLocals = $composer_.getCurrentCompositionLocalMap();
            Modifier editorMaterialized = ComposedModifierKt.materializeModifier($composer_, editorModifier);
            Function0 editorFactory = uiNode.getConstructor();
            if ($composer_.getApplier() == null) {
               ComposablesKt.invalidApplier();
            }

            $composer_.startReusableNode();
            if ($composer_.getInserting()) {
               $composer_.createNode(editorFactory);
            } else {
               $composer_.useNode();
            }

            Composer editorUpdater = Updater.b($composer_);
            Updater.f(editorUpdater, editorPolicy, uiNode.getSetMeasurePolicy());
            Updater.f(editorUpdater, editorLocals, uiNode.getSetResolvedCompositionLocals());
            Updater.c(editorUpdater, editorKeyHash, uiNode.getSetCompositeKeyHash());
            Updater.d(editorUpdater, uiNode.a());
            Updater.f(editorUpdater, editorMaterialized, uiNode.getSetModifier());
            
            // The callbacks sit one position earlier in CompressionEditorFields than here, so
            // their slots shift down three bits: TypeSelected goes from 896 to 112, ValueChanged
            // from 7168 to 896 and PercentChanged from 57344 to 7168. uiData keeps mask 14, and
            // 24576 puts fixed flag bits in the fifth slot for the literal true.
            int shiftedDirty = $dirty >> 3;
            CompressionSheet.CompressionEditorFields(uiData, onEditCompressionTypeSelected, onEditCompressionValueChanged, onEditCompressionPercentChanged, true, $composer_, $dirty & 14 | 24576 | shiftedDirty & 112 | shiftedDirty & 896 | shiftedDirty & 7168, 0);
            $composer_.endNode();
         } else {
            $composer_.startReplaceGroup(1357260425);
         }

         $composer_.endReplaceGroup();
         // Closes the Column, so the Button that follows is the root Box's second child,
         // positioned with boxScope.align.
         $composer_.endNode();
         Modifier buttonBase = k1_2.e(
        		 k1_2.g(
        				 SizeKt.fillMaxWidth$default(boxScope.align(Modifier.Companion, alignments.b()), 0.0F, 1, null)));
         float buttonPadding = 16;
         // enabled is true only when uiData is non-null and isCanSave() returns true, so without
         // data the button is disabled. $dirty >> 15 & 14 moves onClick's slot (mask 458752) into
         // the Button's first slot. 805306368 sets fixed flags in the tenth slot, which holds the
         // shared content lambda. 480 sets bits 5 to 8, one for each of the four null arguments,
         // so those take their defaults.
         ButtonKt.Button(
        		 onClick,
        		 SizeKt.i(
        				 PaddingKt.r(buttonBase,
        						 Dp.m(buttonPadding), 0.0F, Dp.m(buttonPadding), Dp.m(buttonPadding), 2, null),
        				 Dp.m(48)),
        		 uiData != null && uiData.isCanSave(),
        		 RoundedCornerShapeKt.c(Dp.m(10)),
        		 ButtonDefaults.INSTANCE.b(
        				 ColorResources_androidKt.colorResource(ThemeColors.surface, $composer_, 0),
        				 ColorResources_androidKt.colorResource(ThemeColors.onSurface, $composer_, 0),
        				 ColorResources_androidKt.colorResource(ThemeColors.onSurfaceVariant, $composer_, 0),
        				 ColorResources_androidKt.colorResource(ThemeColors.onSurface, $composer_, 0), $composer_,
        				 ButtonDefaults.$stable << 12, 0),
        		 null,
        		 null,
        		 null,
        		 null, GlobalCompressionButtonComposable.INSTANCE.getCompressionButton(),
        		 $composer_, $dirty >> 15 & 14 | 805306368, 480);
          
         // Closes the root Box. Every startReusableNode above needs a matching endNode, or the
         // node tree falls out of step with the composer.
         $composer_.endNode();
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         // Nothing changed and nothing forced, so the composer keeps the previous output of the
         // whole group.
         $composer_.skipToGroupEnd();
      }

      // The scope is non-null when the runtime may need to rerun this function. The lambda reruns
      // it with the captured arguments and the original $changed, not $dirty.
      ScopeUpdateScope scope = $composer_.endRestartGroup();
      if (scope != null) {
         scope.updateScope((composer, flags) -> restartDrawScreen(uiData, onClickPreview, onEditCompressionTypeSelected, onEditCompressionValueChanged, onEditCompressionPercentChanged, onClick, $changed, (Composer) composer, (Integer) flags));
      }

   }

   /**
    * Public entry point that only forwards to drawScreen, so callers share its flag handling and
    * restart logic.
    */
   public static final void drawSettingsScreen(EditCompressionSheetUiData uiData,
		   Function0 onClickPreview, Function1 onEditCompressionTypeSelected, 
		   Function2 onEditCompressionValueChanged, Function2 onEditCompressionPercentChanged, 
		   Function0 onClick, Composer $composer, int $changed) {
      drawScreen(uiData, onClickPreview, onEditCompressionTypeSelected, onEditCompressionValueChanged, onEditCompressionPercentChanged, onClick, $composer, $changed);
   }

   /**
    * Target of the restart lambda. Forwarding through drawScreen$lambda$6 keeps the force-bit step
    * in one place.
    */
   public static Unit restartDrawScreen(EditCompressionSheetUiData $uiData, Function0 $onClickPreview, Function1 $onEditCompressionTypeSelected, Function2 $onEditCompressionValueChanged, Function2 $onEditCompressionPercentChanged, Function0 $onClick, int $changed, Composer $composer, int flags) {
      return drawScreen$lambda$6($uiData, $onClickPreview, $onEditCompressionTypeSelected, $onEditCompressionValueChanged, $onEditCompressionPercentChanged, $onClick, $changed, $composer, flags);
   }

   private static final Unit drawScreen$lambda$6(EditCompressionSheetUiData $uiData, Function0 $onClickPreview, Function1 $onEditCompressionTypeSelected, Function2 $onEditCompressionValueChanged, Function2 $onEditCompressionPercentChanged, Function0 $onClick, int $changed, Composer $composer, int flags) {
      // $changed | 1 sets the force bit, so on a restart shouldExecute runs the body even if every
      // argument reads as same. The flags pass through updateChangedFlags first.
      drawScreen($uiData, $onClickPreview, $onEditCompressionTypeSelected, $onEditCompressionValueChanged, $onEditCompressionPercentChanged, $onClick, $composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
      return Unit.INSTANCE;
   }
}
