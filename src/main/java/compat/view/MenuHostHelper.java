package compat.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches menu callbacks to the registered {@link MenuProvider}s.
 */
public class MenuHostHelper {
    /**
     * A copy-on-write list, so a provider may add or remove providers from inside a callback
     * without breaking the loops below. Each loop sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<MenuProvider> providers = new CopyOnWriteArrayList<>();
    private final Map<MenuProvider, Object> hostProviderMap = new HashMap<>();
    
    private final Runnable invalidateMenu;
    
    /**
     * Helper for implementing {@link MenuHost}.
     *
     * @param invalidateMenu Run whenever a provider is added or removed
     */
    public MenuHostHelper(Runnable invalidateMenu) {
        this.invalidateMenu = invalidateMenu;
    }
    
    /**
     * Add a new {@link MenuProvider} to the host.
     *
     * @param provider {@link MenuProvider} to add
     */
    public void addMenuProvider(MenuProvider provider) {
        // Duplicates are not rejected. A provider added twice gets every callback twice.
        providers.add(provider);
        // Runs after the list changes, so the rebuilt menu reflects the new set of providers.
        invalidateMenu.run();
    }
    
    /**
     * Inflate the menu items from your menu XML
     *
     * @param menu the menu to inflate into
     * @param menuInflater the inflater that can be used to inflate the menu items.
     */
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        for (MenuProvider provider : this.providers) {
            provider.onCreateMenu(menu, menuInflater);
        }
    }
    
    /**
     * Update the current menu based on the application's state
     *
     * @param menu the menu that is being presented
     */
    public void onPrepareMenu(Menu menu) {
        for (MenuProvider provider : this.providers) {
            provider.onPrepareMenu(menu);
        }
    }
    
    /**
     * Define the response to the selection of a menu item.
     *
     * @param menuItem the menu item that was selected
     * @return {@code true} if a provider consumed the menu event, {@code false} if none did.
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        // The first provider that returns true wins, and later ones are not asked. Registration
        // order therefore sets priority.
        for (MenuProvider provider : this.providers) {
            if (provider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        // With no providers, or none consuming the item, the event is left unhandled.
        return false;
    }
    
    /**
     * This hook is called whenever the menu is closed.
     *
     * @param menu the menu that is being closed
     */
    public void onMenuClosed(Menu menu) {
        for (MenuProvider provider : this.providers) {
            provider.onMenuClosed(menu);
        }
    }
    
    /**
     * Remove a previously added {@link MenuProvider}.
     *
     * @param provider {@link MenuProvider} to remove
     */
    public void removeMenuProvider(MenuProvider provider) {
        // Drops only the first occurrence of a provider that was added more than once.
        providers.remove(provider);
        hostProviderMap.remove(provider);
        invalidateMenu.run();
    }
}
