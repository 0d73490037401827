/*
 * Opens the PIN screen by adding PinFragment on top of the container whose id comes from the app
 * navigation, starting either from an activity or from a fragment. Both paths map the PinState to
 * a request key, store the state in the fragment's arguments, and add the fragment in one
 * transaction. They then register result listeners on the activity's fragment manager for that key
 * plus the back-pressed and error keys. The activity path uses a plain transition and forwards
 * results to the activity; the fragment path uses bottom-to-top animations and ties the listeners
 * to the fragment's view lifecycle.
 */
package app.navigation;

import app.common.Direction;
import app.common.Operation;
import core.AnimRes;
import app.base.AppComponent;
import app.pin.PinState;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.os.BundleKt;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.core.navigation.InvalidFragmentTypeException;
import com.core.navigation.NoViewAttachedException;
import com.core.presentation.FragmentResultListener;
import com.syvaria.trading.ui.fragment.pin.PinFragment;

import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Pair;
import kotlin.TuplesKt;

public abstract class PinNavigation {
   /**
    * This adds PinFragment over the navigation container and routes its results to the activity.
    * If the activity does not implement FragmentResultListener, results are silently dropped.
    */
   public static final void showPinScreen(AppCompatActivity activity, PinState pinState) {
      Intrinsics.checkNotNullParameter(activity, "<this>");
      Intrinsics.checkNotNullParameter(pinState, "state");
      String requestKey;
      // Each state has its own request key, so callers tell results apart by key, e.g.
      // STATE_PIN_CODE_CHANGE is answered on edit_pin_request_key; any other value throws
      // NoWhenBranchMatchedException.
      switch (pinState) {
         case STATE_PIN_CODE_ENCRYPT:
            requestKey = "set_pin_request_key";
            break;
         case STATE_PIN_CODE_DECRYPT:
            requestKey = "decrypt_pin_request_key";
            break;
         case STATE_PIN_CODE_CHANGE:
            requestKey = "edit_pin_request_key";
            break;
         case STATE_PIN_CODE_CONFIRM:
            requestKey = "confirm_pin_request_key";
            break;
         case STATE_PIN_CODE_DELETE:
            requestKey = "delete_pin_request_key";
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      // The state goes into the arguments bundle under the key pin state bundle key; bundleOf
      // accepts it because an enum is Serializable.
      Pair stateArgs = TuplesKt.to("pin state bundle key", pinState);
      // Only the decrypt screen stays off the back stack, so popping the back stack cannot remove
      // it; every other state can be popped with back.
      boolean addToBackstack = pinState != PinState.STATE_PIN_CODE_DECRYPT;
      Pair[] args = {stateArgs};
      String[] requestKeys = {requestKey, "back_pressed_pin_request_key", "error_pin_request_key"};
      Direction direction = Direction.BOTTOM_TO_TOP;
      // Reads the container id from the AppComponent singleton, so that component must be set up
      // before this is called.
      int containerId = AppComponent.getInstance().getNavigation().getContainerId();
      Operation operation = Operation.ADD;
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
      Pair[] argsCopy = Arrays.copyOf(args, 1);
      String name = PinFragment.class.getName();
      fragmentManager.findFragmentByTag(name);
      // Creating the fragment through the manager's FragmentFactory lets any custom factory set on
      // that manager build it; the same class name also serves as the tag and the back stack entry
      // name.
      Fragment pinFragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), name);
      pinFragment.setArguments(BundleKt.bundleOf(Arrays.copyOf(argsCopy, argsCopy.length)));
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setReorderingAllowed(true);
      transaction.setTransition(4099);
      transaction.add(containerId, pinFragment, name);
      if (addToBackstack) {
         transaction.addToBackStack(name);
      }
      // commit only schedules the transaction; it throws IllegalStateException if the activity has
      // already saved its state.
      transaction.commit();

      // A new listener replaces any earlier one for the same key in this manager, so calling this
      // twice keeps only the latest set; they stay registered until the activity is destroyed.
      for (String s: requestKeys) {
         activity.getSupportFragmentManager().setFragmentResultListener(
            s,
            activity,
            (key, bundle) -> {
               Intrinsics.checkNotNullParameter(key, "key");
               Intrinsics.checkNotNullParameter(bundle, "bundle");
               if (activity instanceof FragmentResultListener) {
                  ((FragmentResultListener)activity).onFragmentResult(key, bundle);
               }
            });
      }
   }

   public static final void showPinScreenFromFragment(final Fragment fragment, PinState pinState) {
      Intrinsics.checkNotNullParameter(fragment, "<this>");
      Intrinsics.checkNotNullParameter(pinState, "state");
      String requestKey;
      switch (pinState) {
         case STATE_PIN_CODE_ENCRYPT:
            requestKey = "set_pin_request_key";
            break;
         case STATE_PIN_CODE_DECRYPT:
            requestKey = "decrypt_pin_request_key";
            break;
         case STATE_PIN_CODE_CHANGE:
            requestKey = "edit_pin_request_key";
            break;
         case STATE_PIN_CODE_CONFIRM:
            requestKey = "confirm_pin_request_key";
            break;
         case STATE_PIN_CODE_DELETE:
            requestKey = "delete_pin_request_key";
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }

      Pair stateArgs = TuplesKt.to("pin state bundle key", pinState);
      boolean addToBackstack = pinState != PinState.STATE_PIN_CODE_DECRYPT;
      String[] requestKeys = new String[]{requestKey, "back_pressed_pin_request_key", "error_pin_request_key"};
      Pair[] args = {stateArgs};
      Direction direction = Direction.BOTTOM_TO_TOP;
      int containerId = AppComponent.getInstance().getNavigation().getContainerId();
      Operation operation = Operation.ADD;
      // Fails fast with NoViewAttachedException when the fragment has no activity, before any
      // fragment is created.
      FragmentActivity activity = fragment.getActivity();
      if (activity == null) {
         throw sneakyThrow(new NoViewAttachedException("Activity is null " + fragment.getClass().getName()));
      }
      FragmentManager fragmentManager = activity.getSupportFragmentManager();
      Intrinsics.checkNotNullExpressionValue(fragmentManager, "getSupportFragmentManager(...)");
      Pair[] argsCopy = Arrays.copyOf(args, 1);
      String name = PinFragment.class.getName();
      fragmentManager.findFragmentByTag(name);
      Fragment pinFragment = fragmentManager.getFragmentFactory().instantiate(activity.getClassLoader(), name);
      pinFragment.setArguments(BundleKt.bundleOf(Arrays.copyOf(argsCopy, argsCopy.length)));
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setReorderingAllowed(true);
      // direction is always BOTTOM_TO_TOP here, so only that branch runs, taking its enter, exit
      // and pop animations from AnimRes.
      switch (direction) {
         case LEFT_TO_RIGHT:
            transaction.setCustomAnimations(
               AnimRes.leftToRightEnter, AnimRes.leftToRightExit,
               AnimRes.leftToRightPopEnter, AnimRes.leftToRightPopExit);
            break;
         case BOTTOM_TO_TOP:
            transaction.setCustomAnimations(
               AnimRes.bottomToTopEnter, AnimRes.bottomToTopExit,
               AnimRes.bottomToTopPopEnter, AnimRes.bottomToTopPopExit);
            break;
         default:
            throw new NoWhenBranchMatchedException();
      }
      transaction.add(containerId, pinFragment, name);
      if (addToBackstack) {
         transaction.addToBackStack(name);
      }
      transaction.commit();

      for (String key : requestKeys) {
         // Listeners sit on the activity's manager, where PinFragment is added, but are bound to
         // this fragment's view lifecycle, so this must run while its view exists, and they are
         // dropped when that view is destroyed.
         activity.getSupportFragmentManager().setFragmentResultListener(
            key,
            fragment.getViewLifecycleOwner(),
            (requestCode, bundle) -> {
               Intrinsics.checkNotNullParameter(requestCode, "key");
               Intrinsics.checkNotNullParameter(bundle, "bundle");
               // A fragment that is not a FragmentResultListener fails only when a result arrives,
               // not at registration.
               if (!(fragment instanceof FragmentResultListener)) {
                  throw sneakyThrow(new InvalidFragmentTypeException("Result callback is available only in BaseFragment subclasses"));
               }
               ((FragmentResultListener)fragment).onFragmentResult(requestCode, bundle);
            });
      }
   }

   // Throws the given exception without declaring it, so checked exceptions pass through unchanged.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The RuntimeException return type is never produced; it only lets callers write throw
      // sneakyThrow(...) so the compiler sees that path end.
      throw (T) thrown;
   }
}
