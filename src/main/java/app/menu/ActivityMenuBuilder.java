/*
 * Adds context-menu items for the launchers that LauncherRegistry lists, one per ResolveInfo, each
 * labeled through PackageManager. Each item's click handler passes the context, ResolveInfo, flag,
 * text and EventCallback.toId(j) to the registry's launcher, then closes the session.
 */
package app.menu;

import contextmenu.ConnectivityUiState;
import contextmenu.ItemBuilder;

import menuscope.ItemIndex;
import menuscope.Session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import events.EventCallback;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.Unit;

public abstract class ActivityMenuBuilder {
    // Adds one item per listed launcher, framed by a boundary before and after the group
    public static final void addAppItems(ConnectivityUiState connectivityUiState, final Context context, final boolean z, final CharSequence charSequence, final long j) {
        if (StateFlow.enabled) {
            // Nothing is added when StateFlow.enabled is false, when EventCallback.isValid(j) is
            // true, or when the text is empty.
            if (!EventCallback.isValid(j) && charSequence.length() != 0) {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> listLaunchers = LauncherRegistry.registry.listLaunchers(context);
                // Returning before the first boundary means an empty launcher list adds no
                // boundaries at all.
                if (listLaunchers.isEmpty()) {
                    return;
                }
                connectivityUiState.markBoundary();
                int size = listLaunchers.size();
                // Each item's ItemIndex is its position in the launcher list, starting at 0.
                for (int i = 0; i < size; i++) {
                    final ResolveInfo resolveInfo = listLaunchers.get(i);
                    ItemBuilder.addItem(connectivityUiState, new ItemIndex(i), resolveInfo.loadLabel(packageManager).toString(), 0,
                            session -> addAppItems$lambda$2(context, resolveInfo, z, charSequence, j, (Session) session), 4, null);
                }
                connectivityUiState.markBoundary();
            }
        }
    }

    private static final Unit addAppItems$lambda$2(Context context, ResolveInfo resolveInfo, boolean z, CharSequence charSequence, long j, Session open) {
        LauncherRegistry.registry.getLauncher().launch(context, resolveInfo, z, charSequence, EventCallback.toId(j));
        open.close();
        return Unit.INSTANCE;
    }
}
