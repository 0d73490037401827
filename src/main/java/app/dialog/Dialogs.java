/*
 * Shows error, confirmation and warning dialogs from an activity or a fragment. Each show method
 * packs its texts, icon and options into a Bundle of string-keyed arguments. It then registers a
 * fragment-result listener under a request key equal to the "selected option" value it passes.
 * Finally it creates the dialog fragment by class name through the FragmentManager's factory and
 * shows it. Each result listener clears itself before running the caller's callback, so one
 * registration serves one result. The Defaults variants take a bit mask that names which arguments
 * to replace with defaults before delegating. The fragment variants resolve the host activity
 * first and skip registering or showing when it is null.
 */
package app.dialog;

import kotlin.jvm.functions.Function0;

import app.resources2.ChartDrawables;
import app.resources2.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.os.BundleKt;

import app.base.BaseBindingDialogFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import java.util.Arrays;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;

public abstract class Dialogs {
   public static final void showErrorDialog(final FragmentActivity activity, final String message, final String title, final LifecycleOwner lifecycleOwner, final Function0 call) {
      Intrinsics.checkNotNullParameter(activity, "<this>");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
      Intrinsics.checkNotNullParameter(call, "call");
      // The "selected option" value equals the key the listener below is registered under. The
      // message may be null here; only the title is checked.
      Pair[] dialogData = new Pair[]{TuplesKt.to("selected option", "error"), TuplesKt.to("cancelable key", true), TuplesKt.to("confirm title", title), TuplesKt.to("confirm message", message), TuplesKt.to("confirm icon", ChartDrawables.error)};
      // Registered before the dialog is shown and tied to lifecycleOwner. Results are therefore
      // delivered only while that owner is at least started, and the listener is removed when the
      // owner is destroyed. Registering again under "error" replaces any earlier listener.
      activity.getSupportFragmentManager().setFragmentResultListener("error", lifecycleOwner, (requestKey, bundle) -> {
         onErrorResult(activity, call, requestKey, bundle);
      });
      Pair[] args = (Pair[])Arrays.copyOf(dialogData, dialogData.length);
      String tag = InfoDialogFragment.class.getName();
      FragmentManager manager = activity.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
      manager.findFragmentByTag(tag);
      // The tag is the class's full name. It serves both as the class the factory instantiates and
      // as the tag the fragment is shown under.
      Fragment dialogFragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), tag);
      dialogFragment.setArguments(BundleKt.bundleOf((Pair[])Arrays.copyOf(args, args.length)));
      // Only a BaseBindingDialogFragment is shown; any other class the factory returns is created
      // but not displayed.
      if (dialogFragment instanceof BaseBindingDialogFragment) {
         ((BaseBindingDialogFragment)dialogFragment).show(manager, tag);
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showErrorDialogDefaults(final FragmentActivity activity, final String message, String title, LifecycleOwner lifecycleOwner, Function0 call, final int mask, final Object marker) {
      // Bit 2 takes the title from a string resource, bit 4 uses the activity as lifecycle owner,
      // and bit 8 supplies a no-op callback. For example, mask 12 keeps the caller's title but
      // defaults the owner and the callback.
      if ((mask & 2) != 0) {
         title = activity.getString(ResourceIds.errorTitle);
         Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      }

      if ((mask & 4) != 0) {
         lifecycleOwner = activity;
      }

      if ((mask & 8) != 0) {
         call = () -> {
            return noOpErrorCallback();
         };
      }

      showErrorDialog(activity, message, title, lifecycleOwner, call);
   }

   private static final Unit noOpErrorCallback() {
      return Unit.INSTANCE;
   }

   public static final void showErrorDialogForFragment(final Fragment fragment, final String message, final String title, final Function0 call) {
      Intrinsics.checkNotNullParameter(fragment, "<this>");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(call, "call");
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
         // Scoping to the view lifecycle means the listener ends when the fragment's view is
         // destroyed, not when the fragment itself is.
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "getViewLifecycleOwner(...)");
         showErrorDialog(activity, message, title, viewLifecycleOwner, call);
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showErrorDialogForFragmentDefaults(final Fragment fragment, final String message, String title, Function0 call, final int mask, final Object marker) {
      // Bit 2 loads the default title and bit 4 supplies a no-op callback; mask 6 replaces both.
      if ((mask & 2) != 0) {
         title = fragment.getString(ResourceIds.errorTitle);
         Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      }

      if ((mask & 4) != 0) {
         call = () -> {
            return noOpErrorTitleCallback();
         };
      }

      showErrorDialogForFragment(fragment, message, title, call);
   }

   private static final Unit noOpErrorTitleCallback() {
      return Unit.INSTANCE;
   }

   /**
    * The result bundle's contents are ignored; any result under "error" counts as acknowledgement.
    */
   private static final void onErrorResult(FragmentActivity activity, Function0 call, String requestKey, Bundle bundle) {
      Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
      Intrinsics.checkNotNullParameter(bundle, "<unused var>");
      // The listener is cleared before the callback runs. The callback can therefore open another
      // error dialog and register a fresh listener under the same key without that listener being
      // removed afterwards.
      activity.getSupportFragmentManager().clearFragmentResultListener("error");
      call.invoke();
   }

   public static final void showConfirmDialog(final FragmentActivity activity, final String message, final Function0 canceled, final int buttonTextRes, final LifecycleOwner lifecycleOwner, final Function0 call) {
      Intrinsics.checkNotNullParameter(activity, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(canceled, "canceled");
      Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
      Intrinsics.checkNotNullParameter(call, "call");
      // The button text is resolved from its resource here, so the dialog receives a plain string.
      Pair[] dialogData = new Pair[]{TuplesKt.to("selected option", "confirm dialog req"), TuplesKt.to("confirm message", message), TuplesKt.to("confirm dialog button text", activity.getString(buttonTextRes))};
      activity.getSupportFragmentManager().setFragmentResultListener("confirm dialog req", lifecycleOwner, (requestKey, res) -> {
         onConfirmResult(activity, call, canceled, requestKey, res);
      });
      Pair[] args = (Pair[])Arrays.copyOf(dialogData, dialogData.length);
      String tag = ConfirmDialogFragment.class.getName();
      FragmentManager manager = activity.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
      manager.findFragmentByTag(tag);
      Fragment dialogFragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), tag);
      dialogFragment.setArguments(BundleKt.bundleOf((Pair[])Arrays.copyOf(args, args.length)));
      if (dialogFragment instanceof BaseBindingDialogFragment) {
         ((BaseBindingDialogFragment)dialogFragment).show(manager, tag);
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showConfirmDialogDefaults(final FragmentActivity activity, final String message, Function0 canceled, int buttonTextRes, LifecycleOwner lifecycleOwner, Function0 call, final int mask, final Object marker) {
      // Bit 2 defaults the cancel callback, 4 the button text, 8 the lifecycle owner and 16 the
      // confirm callback. Mask 30 defaults all four, leaving only the message from the caller.
      if ((mask & 2) != 0) {
         canceled = () -> {
            return noOpConfirmCanceledCallback();
         };
      }

      if ((mask & 4) != 0) {
         buttonTextRes = ResourceIds.confirmButtonText;
      }

      if ((mask & 8) != 0) {
         lifecycleOwner = activity;
      }

      if ((mask & 16) != 0) {
         call = () -> {
            return noOpConfirmCallback();
         };
      }

      showConfirmDialog(activity, message, canceled, buttonTextRes, lifecycleOwner, call);
   }

   private static final Unit noOpConfirmCanceledCallback() {
      return Unit.INSTANCE;
   }

   private static final Unit noOpConfirmCallback() {
      return Unit.INSTANCE;
   }

   private static final void onConfirmResult(FragmentActivity activity, final Function0 call, final Function0 canceled, String requestKey, Bundle res) {
      Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
      Intrinsics.checkNotNullParameter(res, "res");
      activity.getSupportFragmentManager().clearFragmentResultListener("confirm dialog req");
      // getBoolean returns false for a missing key, so only an explicit true runs call; any other
      // result runs canceled.
      if (res.getBoolean("confirm dialog bundle")) {
         call.invoke();
      } else {
         canceled.invoke();
      }

   }

   public static final void showConfirmDialogForFragment(final Fragment fragment, final String message, final boolean cancelable, final Function0 canceled, final int buttonTextRes, final Function0 call) {
      Intrinsics.checkNotNullParameter(fragment, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(canceled, "canceled");
      Intrinsics.checkNotNullParameter(call, "call");
      // Unlike showConfirmDialog, this variant also forwards a cancelable flag.
      Pair[] dialogData = new Pair[]{TuplesKt.to("selected option", "confirm dialog req"), TuplesKt.to("confirm message", message), TuplesKt.to("confirm dialog button text", fragment.getString(buttonTextRes)), TuplesKt.to("cancelable key", cancelable)};
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
         FragmentManager resultManager = activity.getSupportFragmentManager();
         if (resultManager != null) {
            FragmentActivity owner = fragment.getActivity();
            Intrinsics.checkNotNull(owner);
            // The listener is scoped to the host activity, not to the fragment's view, so a result
            // can still arrive after that view is gone. The callback uses the captured fragment
            // again.
            resultManager.setFragmentResultListener("confirm dialog req", owner, (requestKey, res) -> {
               onConfirmResultForFragment(fragment, call, canceled, requestKey, res);
            });
         }
      }

      // The activity is looked up again. If the fragment is detached, no dialog is shown.
      FragmentActivity hostActivity = fragment.getActivity();
      if (hostActivity != null) {
         Pair[] args = (Pair[])Arrays.copyOf(dialogData, dialogData.length);
         String tag = ConfirmDialogFragment.class.getName();
         FragmentManager manager = hostActivity.getSupportFragmentManager();
         Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
         manager.findFragmentByTag(tag);
         Fragment dialogFragment = manager.getFragmentFactory().instantiate(hostActivity.getClassLoader(), tag);
         dialogFragment.setArguments(BundleKt.bundleOf((Pair[])Arrays.copyOf(args, args.length)));
         if (dialogFragment instanceof BaseBindingDialogFragment) {
            ((BaseBindingDialogFragment)dialogFragment).show(manager, tag);
         }
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showConfirmDialogForFragmentDefaults(final Fragment fragment, final String message, boolean cancelable, Function0 canceled, int buttonTextRes, Function0 call, final int mask, final Object marker) {
      // Bit 2 forces cancelable true, 4 defaults the cancel callback, 8 the button text and 16 the
      // confirm callback. For example, mask 18 defaults cancelable and the confirm callback but
      // keeps the caller's cancel callback and button text.
      if ((mask & 2) != 0) {
         cancelable = true;
      }

      if ((mask & 4) != 0) {
         canceled = () -> {
            return noOpCanceledCallback();
         };
      }

      if ((mask & 8) != 0) {
         buttonTextRes = ResourceIds.confirmButtonText;
      }

      if ((mask & 16) != 0) {
         call = () -> {
            return noOpCallCallback();
         };
      }

      showConfirmDialogForFragment(fragment, message, cancelable, canceled, buttonTextRes, call);
   }

   private static final Unit noOpCanceledCallback() {
      return Unit.INSTANCE;
   }

   private static final Unit noOpCallCallback() {
      return Unit.INSTANCE;
   }

   private static final void onConfirmResultForFragment(Fragment fragment, final Function0 call, final Function0 canceled, String requestKey, Bundle res) {
      Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
      Intrinsics.checkNotNullParameter(res, "res");
      // Clearing is skipped if the fragment has detached since registration. The confirm or cancel
      // callback still runs either way.
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
         FragmentManager manager = activity.getSupportFragmentManager();
         if (manager != null) {
            manager.clearFragmentResultListener("confirm dialog req");
         }
      }

      if (res.getBoolean("confirm dialog bundle")) {
         call.invoke();
      } else {
         canceled.invoke();
      }

   }

   public static final void showWarningDialog(final FragmentActivity activity, final String message, final String title, final boolean cancelable, final LifecycleOwner lifecycleOwner, final Function0 call) {
      Intrinsics.checkNotNullParameter(activity, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
      Intrinsics.checkNotNullParameter(call, "call");
      // Warning dialogs use the same InfoDialogFragment as error dialogs. They differ in their
      // option key, their icon, and a cancelable flag chosen by the caller.
      Pair[] dialogData = new Pair[]{TuplesKt.to("confirm title", title), TuplesKt.to("confirm message", message), TuplesKt.to("selected option", "WARNING_OPTION"), TuplesKt.to("confirm icon", ChartDrawables.warning), TuplesKt.to("cancelable key", cancelable)};
      activity.getSupportFragmentManager().setFragmentResultListener("WARNING_OPTION", lifecycleOwner, (requestKey, bundle) -> {
         onWarningResult(activity, call, requestKey, bundle);
      });
      Pair[] args = (Pair[])Arrays.copyOf(dialogData, dialogData.length);
      String tag = InfoDialogFragment.class.getName();
      FragmentManager manager = activity.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(manager, "getSupportFragmentManager(...)");
      manager.findFragmentByTag(tag);
      Fragment dialogFragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), tag);
      dialogFragment.setArguments(BundleKt.bundleOf((Pair[])Arrays.copyOf(args, args.length)));
      if (dialogFragment instanceof BaseBindingDialogFragment) {
         ((BaseBindingDialogFragment)dialogFragment).show(manager, tag);
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showWarningDialogDefaults(final FragmentActivity activity, final String message, String title, boolean cancelable, LifecycleOwner lifecycleOwner, Function0 call, final int mask, final Object marker) {
      // Bit 2 loads the default title, 4 forces cancelable true, 8 uses the activity as owner and
      // 16 supplies a no-op callback. Mask 20 defaults only cancelable and the callback.
      if ((mask & 2) != 0) {
         title = activity.getString(ResourceIds.warningTitle);
         Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      }

      if ((mask & 4) != 0) {
         cancelable = true;
      }

      if ((mask & 8) != 0) {
         lifecycleOwner = activity;
      }

      if ((mask & 16) != 0) {
         call = () -> {
            return noOpWarningCallback();
         };
      }

      showWarningDialog(activity, message, title, cancelable, lifecycleOwner, call);
   }

   private static final Unit noOpWarningCallback() {
      return Unit.INSTANCE;
   }

   private static final void onWarningResult(FragmentActivity activity, Function0 call, String requestKey, Bundle bundle) {
      Intrinsics.checkNotNullParameter(requestKey, "<unused var>");
      Intrinsics.checkNotNullParameter(bundle, "<unused var>");
      activity.getSupportFragmentManager().clearFragmentResultListener("WARNING_OPTION");
      // As with error dialogs, the bundle is ignored and any result runs call.
      call.invoke();
   }

   public static final void showWarningDialogForFragment(final Fragment fragment, final String message, final String title, final boolean cancelable, final Function0 call) {
      Intrinsics.checkNotNullParameter(fragment, "<this>");
      Intrinsics.checkNotNullParameter(message, "message");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(call, "call");
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
         LifecycleOwner viewLifecycleOwner = fragment.getViewLifecycleOwner();
         Intrinsics.checkNotNullExpressionValue(viewLifecycleOwner, "getViewLifecycleOwner(...)");
         showWarningDialog(activity, message, title, cancelable, viewLifecycleOwner, call);
      }

   }

   // Fills in the arguments whose bits are set in mask with their defaults.
   public static void showWarningDialogForFragmentDefaults(final Fragment fragment, final String message, String title, boolean cancelable, Function0 call, final int mask, final Object marker) {
      // Bit 2 loads the default title, 4 forces cancelable true and 8 supplies a no-op callback.
      if ((mask & 2) != 0) {
         title = fragment.getString(ResourceIds.warningTitle);
         Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
      }

      if ((mask & 4) != 0) {
         cancelable = true;
      }

      if ((mask & 8) != 0) {
         call = () -> {
            return noOpWarningTitleCallback();
         };
      }

      showWarningDialogForFragment(fragment, message, title, cancelable, call);
   }

   private static final Unit noOpWarningTitleCallback() {
      return Unit.INSTANCE;
   }
}
