/*
 * Passes key events either to androidx KeyEventDispatcher before the view hierarchy or to an
 * optional KeyEventCallback.
 */
package compat.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.view.KeyEventDispatcher;

/**
 * Compatibility helper for {@link KeyEvent} dispatch callback.
 */
public abstract class KeyDispatchCompat {
    
    /**
     * Receives key events passed through {@link #dispatchKeyToCallback}.
     */
    public interface KeyEventCallback {
        boolean onKeyEvent(KeyEvent event);
    }
    
    public static boolean dispatchKeyEvent(View view, KeyEvent keyEvent) {
        return KeyEventDispatcher.dispatchBeforeHierarchy(view, keyEvent);
    }
    
    public static boolean dispatchKeyToCallback(KeyEventCallback compatCallback, View view, Window.Callback callback, KeyEvent keyEvent) {
        // The outcome depends only on compatCallback, and the view and window callback are not
        // consulted; a null compatCallback gives false.
        if (null == compatCallback) {
            return false;
        }
        return compatCallback.onKeyEvent(keyEvent);
    }
    
}
