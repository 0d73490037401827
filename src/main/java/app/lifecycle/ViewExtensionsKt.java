/*
 * View, text and window helpers. The dp helpers share one conversion through the context's display
 * metrics. The text helpers attach TextWatchers that call back only after each edit. The click
 * helper throttles with a timestamp kept per view. The window and keyboard helpers pick an API 30
 * path or an older fallback by SDK level, and the span helpers style the character range from
 * start to end of a SpannableString.
 */
package app.lifecycle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.core.loading_view.LoadingView;
import com.core.presentation.ViewState;

public abstract class ViewExtensionsKt {
    public static final int dpToPx(Context $this$dpToPx, int dp) {
        // Unit 1 is density-independent pixels. The cast truncates, so 10 dp at density 2.75
        // becomes 27.5 and then 27.
        return (int) TypedValue.applyDimension(1, dp, $this$dpToPx.getResources().getDisplayMetrics());
    }

    public static final int viewDpToPx(View viewDpToPx, int dp) {
        Context context = viewDpToPx.getContext();
        return dpToPx(context, dp);
    }

    public static final int fragmentDpToPx(Fragment $this$fragmentDpToPx, int dp) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        Context requireContext = $this$fragmentDpToPx.requireContext();
        int dpToPx = dpToPx(requireContext, dp);
        return dpToPx;
    }

    public static final void applyLoadingState(ViewState it, LoadingView loadingView) {
        // Only the Loading singleton shows the view, and every other state hides it.
        if (Intrinsics.areEqual(it, ViewState.Loading.INSTANCE)) {
            loadingView.show(false);
        } else {
            loadingView.hide();
        }
    }

    public static final void hideKeyboard(Activity $this$hideKeyboard) {
        InputMethodManager systemService = (InputMethodManager) $this$hideKeyboard.getSystemService("input_method");
        if (systemService != null) {
            View currentFocus = $this$hideKeyboard.getCurrentFocus();
            // With no focused view the token passed is null.
            systemService.hideSoftInputFromWindow(currentFocus != null ? currentFocus.getWindowToken() : null, 0);
        }
    }

    public static final void onTextChanged2(EditText $this$onTextChanged2, final Function1 call) {
        $this$onTextChanged2.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(final Editable s) {
                // Runs after every edit, deletions included, with the whole current text.
                String valueOf = String.valueOf(s);
                call.invoke(valueOf);
            }
        });
    }

    public static final View setThrottledClickListener(View $this$setThrottledClickListener, Function0 function) {
        // Holds the time of the last click, starting at 0, so the first click always passes the
        // check.
        Ref.LongRef lastClick = new Ref.LongRef();
        $this$setThrottledClickListener.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                ViewExtensionsKt.setThrottledClickListener$lambda$5(lastClick, function, view);
            }
        });
        return $this$setThrottledClickListener;
    }

    private static final void setThrottledClickListener$lambda$5(Ref.LongRef $lastClick, Function0 $function, View view) {
        long now = System.currentTimeMillis();
        long lastTime = $lastClick.element;
        // Stored before the check, so suppressed clicks also restart the window. Example: clicks
        // at T, T+600 and T+1200 ms run the function only at T, because each gap is 600 ms.
        $lastClick.element = now;
        // abs also lets the function run if the clock has moved backwards by more than a second.
        if (Math.abs(now - lastTime) > 1000) {
            $function.invoke();
        }
    }

    public static /* synthetic */ void onTextLengthReached$default(EditText editText, int length, Function1 body, int mask, Object obj) {
        // Bit 1 of mask is set when the caller omitted length, which then defaults to 6.
        if ((mask & 1) != 0) {
            length = 6;
        }
        onTextLengthReached(editText, length, body);
    }

    public static final void onTextLengthReached(EditText $this$onTextLengthReached, final int length, final Function1 body) {
        $this$onTextLengthReached.addTextChangedListener(new TextWatcher() {
            @Override // android.text.TextWatcher
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override // android.text.TextWatcher
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override // android.text.TextWatcher
            public void afterTextChanged(Editable s) {
                String valueOf = String.valueOf(s);
                // Fires on an exact match only. With length 6, typing the sixth character fires,
                // pasting seven characters does not, and deleting back to six fires again.
                if (valueOf.length() == length && s != null) {
                    String string = s.toString();
                    if (string != null) {
                        body.invoke(string);
                    }
                }
            }
        });
    }

    public static final int getWindowHeight(View view) {
        int height;
        Object systemService = view.getContext().getSystemService("window");
        WindowManager windowManager = systemService instanceof WindowManager ? (WindowManager) systemService : null;
        // Without a WindowManager the height is 0.
        if (windowManager == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            // Example: bounds 2400 high with an 80 px status bar and a 48 px navigation bar gives
            // 2272. The insets are subtracted even when the bars are hidden.
            height = (windowMetrics.getBounds().height() - insets.top) - insets.bottom;
        } else {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            if (display != null) {
                display.getSize(point);
            }
            // If there is no default display, the point stays at 0,0 and the height is 0.
            height = point.y;
        }
        return height;
    }

    public static final void onPageSelected(ViewPager2 $this$onPageSelected, final Function1 call) {
        $this$onPageSelected.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageSelected(int position) {
                // The position is boxed for the Function1 callback.
                call.invoke(Integer.valueOf(position));
            }
        });
    }

    public static final void showKeyboard(EditText $this$showKeyboard) {
        // Focus comes first, since the keyboard is shown for the focused view.
        $this$showKeyboard.requestFocus();
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController windowInsetsController = $this$showKeyboard.getWindowInsetsController();
            // The controller can be null when the view is not attached to a window, and then the
            // InputMethodManager path below runs.
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsets.Type.ime());
                return;
            }
        }
        Object systemService = $this$showKeyboard.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
        if (inputMethodManager != null) {
            // Flag 1 is SHOW_IMPLICIT.
            inputMethodManager.showSoftInput($this$showKeyboard, 1);
        }
    }

    public static final void setClickableText(final TextView $this$setClickableText, String textValue, int textColor, int start, int end, final Function0 call) {
        SpannableString spanString = new SpannableString(textValue);
        ClickableSpan myClickableSpan = new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(View p0) {
                call.invoke();
            }
        };
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        $this$setClickableText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored box otherwise drawn over the tapped span.
        $this$setClickableText.setHighlightColor(0);
        spanString.setSpan(new UnderlineSpan(), start, end, 0);
        // 34 is SPAN_EXCLUSIVE_INCLUSIVE. start and end must lie within textValue, with end
        // exclusive, or setSpan throws.
        spanString.setSpan(myClickableSpan, start, end, 34);
        // textColor is a color resource id resolved through Resources.getColor, not a raw color
        // value.
        spanString.setSpan(new ForegroundColorSpan($this$setClickableText.getResources().getColor(textColor)), start, end, 0);
        $this$setClickableText.setText(spanString);
    }

    public static final SpannableString createColoredText(Context $this$createColoredText, String textValue, int textColor, int start, int end) {
        SpannableString spanString = new SpannableString(textValue);
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the color comes from a resource id through
        // ContextCompat. Unlike setClickableText, the text is returned for the caller to set and
        // has no click handling.
        spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor($this$createColoredText, textColor)), start, end, 33);
        return spanString;
    }
}
