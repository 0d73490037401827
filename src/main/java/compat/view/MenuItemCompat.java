package compat.view;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.view.ActionProvider;

/**
 * Helper for accessing features in {@link MenuItem}.
 */
public abstract class MenuItemCompat {
    
    /**
     * Set an action provider for the given menu item. Items that are not a
     * {@link SupportMenuItem} are left unchanged.
     *
     * @param item Item to set the action provider on
     * @param actionProvider The action provider to set
     *
     * @return The item returned by the support item, or the given item if it was ignored
     */
    public static MenuItem setActionProvider(MenuItem item, ActionProvider actionProvider) {
        // Only a SupportMenuItem can take this action provider. Any other item is logged and
        // returned without change.
        if (item instanceof SupportMenuItem) {
            return ((SupportMenuItem) item).setSupportActionProvider(actionProvider);
        }
        Log.w("MenuItemCompat", "setActionProvider: item does not implement SupportMenuItem; "
                + "ignoring");
        return item;
    }
    
    /**
     * Sets the alphabetic shortcut, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setAlphabeticShortcut2(MenuItem item, char alphaChar, int alphaModifiers) {
        // A support item gets the call through its own interface. Its state and the framework
        // item's setters are then never both touched. The modifiers are a KeyEvent meta-state
        // mask.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setAlphabeticShortcut(alphaChar, alphaModifiers);
            // Returning here keeps the framework setter from also running on a support item.
            return;
        }
        
        // Not guarded by API level. A plain framework item needs API 26 or later, where the
        // modifier overload of this setter exists.
        FrameworkMenuItem.setFrameworkAlphabeticShortcut(item, alphaChar, alphaModifiers);
    }
    
    /**
     * Sets the content description, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setContentDescription2(MenuItem item, CharSequence contentDescription) {
        // Support items keep their own content description; other items need API 26 or later for
        // the framework setter.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setContentDescription(contentDescription);
            return;
        }
        
        FrameworkMenuItem.setFrameworkContentDescription(item, contentDescription);
    }
    
    /**
     * Sets the icon tint list, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setIconTintList2(MenuItem item, ColorStateList tintList) {
        // A null tint list is passed on as is in both branches.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintList(tintList);
            return;
        }
        
        FrameworkMenuItem.setFrameworkIconTintList(item, tintList);
    }
    
    /**
     * Sets the icon tint mode, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setIconTintMode2(MenuItem item, PorterDuff.Mode tintMode) {
        // Same split as the other setters: support interface first, framework setter only for
        // plain items.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setIconTintMode(tintMode);
            return;
        }
        
        FrameworkMenuItem.setFrameworkIconTintMode(item, tintMode);
    }
    
    /**
     * Sets the numeric shortcut, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setNumericShortcut2(MenuItem item, char numericChar, int numericModifiers) {
        // The numeric shortcut takes its own modifier mask, separate from the alphabetic one.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setNumericShortcut(numericChar, numericModifiers);
            return;
        }
        
        FrameworkMenuItem.setFrameworkNumericShortcut(item, numericChar, numericModifiers);
    }
    
    /**
     * Sets the tooltip text, through {@link SupportMenuItem} when the item is one,
     * otherwise directly on the {@link MenuItem}.
     */
    public static void setTooltipText2(MenuItem item, CharSequence tooltipText) {
        // The framework tooltip setter also needs API 26 or later when the item is not a
        // SupportMenuItem.
        if (item instanceof SupportMenuItem) {
            ((SupportMenuItem) item).setTooltipText(tooltipText);
            return;
        }
        
        FrameworkMenuItem.setFrameworkTooltipText(item, tooltipText);
    }
    
    /** Direct calls to the framework {@link MenuItem} setters. */
    abstract static class FrameworkMenuItem {
        /** Calls {@link MenuItem#setAlphabeticShortcut(char, int)} directly. */
        static MenuItem setFrameworkAlphabeticShortcut(MenuItem item, char alphaChar,
                                                           int alphaModifiers) {
            return item.setAlphabeticShortcut(alphaChar, alphaModifiers);
        }
        
        /** Calls {@link MenuItem#setContentDescription(CharSequence)} directly. */
        static MenuItem setFrameworkContentDescription(MenuItem item,
                                                           CharSequence contentDescription) {
            return item.setContentDescription(contentDescription);
        }
        
        /** Calls {@link MenuItem#setIconTintList(ColorStateList)} directly. */
        static MenuItem setFrameworkIconTintList(MenuItem item, ColorStateList tintList) {
            return item.setIconTintList(tintList);
        }
        
        /** Calls {@link MenuItem#setIconTintMode(PorterDuff.Mode)} directly. */
        static MenuItem setFrameworkIconTintMode(MenuItem item, PorterDuff.Mode tintMode) {
            return item.setIconTintMode(tintMode);
        }
        
        /** Calls {@link MenuItem#setNumericShortcut(char, int)} directly. */
        static MenuItem setFrameworkNumericShortcut(MenuItem item, char numericChar,
                                                        int numericModifiers) {
            return item.setNumericShortcut(numericChar, numericModifiers);
        }
        
        /** Calls {@link MenuItem#setTooltipText(CharSequence)} directly. */
        static MenuItem setFrameworkTooltipText(MenuItem item, CharSequence tooltipText) {
            return item.setTooltipText(tooltipText);
        }
    }
}
