package compat.view;

import androidx.core.view.MenuProvider;

/**
 * A host that {@link MenuProvider}s can be added to and removed from.
 */
public interface MenuHost {
    /**
     * Adds a {@link MenuProvider} to the host.
     *
     * @param provider Your {@link MenuProvider} that defines the menu items to present.
     */
    void addMenuProvider(MenuProvider provider);
    
    /**
     * Removes a {@link MenuProvider} previously added.
     *
     * @param provider the {@link MenuProvider} to remove
     */
    void removeMenuProvider(MenuProvider provider);
}
