/*
 * Static entry points that keep one LoadingDotsAnimator per TextView, stored in the view's tag
 * under ViewIds.C2.
 */
package app.ui;

import android.widget.TextView;

import app.resources2.ViewIds;

public abstract class LoadingDots {
    public static final void startLoading(TextView textView, int i) {
        startDots(textView, i);
    }

    public static final void stopLoading(TextView textView) {
        stopDots(textView);
    }

    private static final void startDots(TextView textView, int i) {
        Object tag = textView.getTag(ViewIds.C2);
        LoadingDotsAnimator loadingDotsAnimator = tag instanceof LoadingDotsAnimator ? (LoadingDotsAnimator) tag : null;
        // The same text resource reuses the existing animator and restarts its cycle from its
        // current dot count.
        if (loadingDotsAnimator != null && loadingDotsAnimator.getTextRes() == i) {
            loadingDotsAnimator.start();
            return;
        }
        if (loadingDotsAnimator != null) {
            // A different resource stops the old animator first, so two animators never post to
            // one view.
            loadingDotsAnimator.stop();
        }
        LoadingDotsAnimator loadingDotsAnimator2 = new LoadingDotsAnimator(textView, i);
        textView.setTag(ViewIds.C2, loadingDotsAnimator2);
        loadingDotsAnimator2.start();
    }

    private static final void stopDots(TextView textView) {
        Object tag = textView.getTag(ViewIds.C2);
        LoadingDotsAnimator loadingDotsAnimator = tag instanceof LoadingDotsAnimator ? (LoadingDotsAnimator) tag : null;
        if (loadingDotsAnimator != null) {
            loadingDotsAnimator.stop();
        }
    }
}
