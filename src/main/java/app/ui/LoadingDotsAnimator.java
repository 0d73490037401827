/*
 * Appends one to three dots to a string resource, cycling every 300 ms while the view is attached.
 * start registers for attach events and posts the first tick. run advances the count and reposts.
 * Detaching pauses the posts, reattaching resumes them while active, and stop ends everything.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.resources2.ViewIds;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

final class LoadingDotsAnimator implements Runnable, View.OnAttachStateChangeListener {
    private boolean active;
    private int dotCount;
    private final TextView textView;
    private final int textRes;

    public LoadingDotsAnimator(TextView textView, int i) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        this.textView = textView;
        this.textRes = i;
        this.dotCount = 1;
    }

    private final void scheduleTick() {
        // Drops any queued tick first, so at most one is pending.
        this.textView.removeCallbacks(this);
        // While detached, nothing is posted; onViewAttachedToWindow posts again later.
        if (this.textView.isAttachedToWindow()) {
            this.textView.postDelayed(this, 300L);
        }
    }

    private final void updateText() {
        String string = this.textView.getContext().getString(this.textRes);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Replaces each '.' in the resource text with character 8230, so the only '.' characters
        // shown are the appended dots.
        String strR1 = string.replace('.', (char) 8230);
        TextView textView = this.textView;
        // Three extra slots fit the largest dot count.
        int length = strR1.length() + 3;
        StringBuilder sb = new StringBuilder(length);
        sb.append(strR1);
        int i = this.dotCount;
        for (int i2 = 0; i2 < i; i2++) {
            sb.append('.');
        }
        textView.setText(sb.toString());
    }

    public final int getTextRes() {
        return this.textRes;
    }

    public final void start() {
        this.active = true;
        // Removes before adding, so repeated start calls register the listener only once.
        this.textView.removeOnAttachStateChangeListener(this);
        this.textView.addOnAttachStateChangeListener(this);
        updateText();
        scheduleTick();
    }

    public final void stop() {
        this.active = false;
        this.textView.removeCallbacks(this);
        this.textView.removeOnAttachStateChangeListener(this);
        // Clears the tag only if it still points here, so a newer animator stays in place.
        if (this.textView.getTag(ViewIds.C2) == this) {
            this.textView.setTag(ViewIds.C2, null);
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewAttachedToWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (this.active) {
            scheduleTick();
        }
    }

    @Override // android.view.View.OnAttachStateChangeListener
    public void onViewDetachedFromWindow(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.textView.removeCallbacks(this);
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.active) {
            int i = this.dotCount;
            // The count cycles 1, 2, 3, 1; from 3 it wraps back to 1.
            this.dotCount = i == 3 ? 1 : i + 1;
            updateText();
            scheduleTick();
        }
    }
}
