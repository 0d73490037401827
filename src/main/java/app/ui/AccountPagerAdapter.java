/*
 * Two-page ViewPager2 adapter. The constructor flag picks between the access-gated pages and the
 * positions and orders pages.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.syvaria.trading.ui.access.AccessRequiredFragment;
import com.syvaria.trading.ui.fragment.order.OrdersAccessFragment;
import com.syvaria.trading.ui.fragment.order.OrdersFragment;
import com.syvaria.trading.ui.fragment.position.PositionsFragment;
import kotlin.jvm.internal.Intrinsics;

public final class AccountPagerAdapter extends FragmentStateAdapter {
    private final boolean accessRequired;

    public AccountPagerAdapter(Fragment fragment, boolean z) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.accessRequired = z;
    }

    @Override // FragmentStateAdapter
    public Fragment createFragment(int i) {
        // With access required, position 0 gives AccessRequiredFragment and 1 gives
        // OrdersAccessFragment. Otherwise 0 gives PositionsFragment and 1 gives OrdersFragment.
        // Any position other than 0 gives the second page.
        return this.accessRequired ? i == 0 ? new AccessRequiredFragment() : new OrdersAccessFragment() : i == 0 ? new PositionsFragment() : new OrdersFragment();
    }

    @Override // FragmentStateAdapter
    public int getItemCount() {
        // Fixed at two pages, matching the positions handled in createFragment.
        return 2;
    }
}
