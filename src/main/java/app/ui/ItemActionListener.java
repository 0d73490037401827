/*
 * Callback taking an item click with its view, and a text action string.
 */
package app.ui;

import alerts.presentation.WatchListItemUi;

import android.view.View;

public interface ItemActionListener {
    boolean onItemClick(View view, WatchListItemUi watchListItemUi);

    void onTextAction(String str);
}
