/*
 * Hosts five tab fragments under the child fragment manager and shows one at a time by hiding the
 * rest. The first two tabs are swapped to match the accounts state. onViewCreated builds the tab
 * list, reusing restored fragments, then restores the selected index, observes connectionInfoFlow
 * and may ask for notification permission. Every state emission first replaces tabs; the first
 * non-LOADING one wires the bottom navigation, once per view, guarded by isNavigationSetUp. The
 * selected index lives in viewModel.connectionStatus, which is read for animation direction and
 * back handling and written on every selection. Push token sync runs only with notification
 * permission, and each skip or failure is logged through permissionHelper.
 */
package com.syvaria.trading.ui.fragment.navigation

import app.accounts.AccountsViewModel
import app.accounts.NavigationState
import app.accounts.NavigationStatus
import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import banner.ConnectionBanner
import common.Refreshable
import com.core.presentation.BaseFragment
import com.core.presentation.BaseVmFragment
import com.google.firebase.messaging.FirebaseMessaging
import com.syvaria.trading.R
import com.syvaria.trading.databinding.FragmentNavigationBinding
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.balance.BalanceAccessFragment
import com.syvaria.trading.ui.fragment.balance.BalanceFragment
import com.syvaria.trading.ui.fragment.balance.detail.BalanceDetailFragment
import com.syvaria.trading.ui.fragment.order.OrdersPagerFragment
import com.syvaria.trading.ui.fragment.pricelevels.PriceLevelsFragment
import com.syvaria.trading.ui.fragment.quotes.QuotesFragment
import com.syvaria.trading.ui.fragment.settings.SettingsFragment
import org.koin.android.ext.android.inject
import app.push.PushStateLogger
import app.push.RegistrationSource
import app.lifecycle.getWindowHeight

class NavigationFragment : BaseVmFragment<AccountsViewModel, FragmentNavigationBinding>() {
    private val permissionHelper: PushStateLogger by inject()
    /**
     * Slot order matches tabIndexOf: 0 orders, 1 balance, 2 quotes, 3 price levels, 4 settings;
     * replaceTab swaps the entries in slots 0 and 1.
     */
    private val tabFragments = mutableListOf<BaseFragment<*>>()

    /**
     * Registered as a property initializer because an activity result launcher must be registered
     * before the fragment is started. A grant syncs the token with PERMISSION_GRANTED as the
     * source; a denial logs a skip under NAVIGATION.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        permissionHelper.logPermissionResult(isGranted)
        if (isGranted) {
            syncPushToken(source = RegistrationSource.PERMISSION_GRANTED)
        } else {
            permissionHelper.logTokenRegistrationSkipped(RegistrationSource.NAVIGATION)
        }
    }

    /**
     * Each lazy resolves once per fragment instance, on first read in initTabFragments. A later
     * view of the same fragment gets the cached object back.
     */
    private val balanceTab = lazy { findOrCreateBalanceFragment() }
    private val settingsTab = lazy { findOrCreateSettingsFragment() }
    private val ordersTab = lazy { findOrCreateOrdersFragment() }
    private val quotesTab = lazy { findOrCreateQuotesFragment() }
    private val priceLevelsTab = lazy { findOrCreatePriceLevelsFragment() }
    /**
     * Becomes true once setupBottomNavigation has run for the current view; replaceTab,
     * dispatchBackPressed and openPriceLevels consult it to know whether the item listener is
     * attached.
     */
    private var isNavigationSetUp: Boolean = false

    // Reuses fragments already restored by the child fragment manager.
    private fun initTabFragments() {
        // Cleared because onViewCreated can run again on the same fragment instance when its view
        // is recreated.
        tabFragments.clear()
        // For each slot it first takes any child already present with the same class, then the
        // fragment tagged "navigation_tab_<index>" by selectTab, and finally the lazy instance. A
        // tagged fragment is accepted in slots 0 and 1 even if its class differs, since those
        // slots hold state-dependent variants such as BalanceAccessFragment; slots 2 to 4 require
        // a matching class.
        tabFragments.addAll(
            listOf(
                ordersTab.value,
                balanceTab.value,
                quotesTab.value,
                priceLevelsTab.value,
                settingsTab.value,
            ).mapIndexed { index, fragment ->
                (
                    childFragmentManager.fragments.firstOrNull { existing ->
                        existing::class.java == fragment::class.java
                    } ?: childFragmentManager
                        .findFragmentByTag("navigation_tab_$index")
                        ?.takeIf { restored ->
                            index < 2 ||
                                restored::class.java == fragment::class.java
                        }
                    ) as? BaseFragment<*> ?: fragment
            },
        )
    }

    /**
     * A restored pager is reused only when it is not the access-required variant, so a guest-mode
     * pager is never taken as the regular tab.
     */
    private fun findOrCreateOrdersFragment(): OrdersPagerFragment {
        val existing = childFragmentManager.findFragmentByTag(OrdersPagerFragment::class.java.name) as? OrdersPagerFragment
        return existing?.takeIf { !it.isAccessRequired } ?: OrdersPagerFragment()
    }

    private fun findOrCreateQuotesFragment(): QuotesFragment =
        childFragmentManager.findFragmentByTag(QuotesFragment::class.java.name) as? QuotesFragment
            ?: QuotesFragment()

    private fun findOrCreatePriceLevelsFragment(): PriceLevelsFragment =
        childFragmentManager.findFragmentByTag(PriceLevelsFragment::class.java.name) as? PriceLevelsFragment
            ?: PriceLevelsFragment()

    /**
     * A restored single-account detail screen wins over the account list, keeping whichever
     * variant was last shown in slot 1.
     */
    private fun findOrCreateBalanceFragment(): BaseFragment<*> {
        val existingDetail = childFragmentManager.findFragmentByTag(BalanceDetailFragment::class.java.name) as? BaseFragment<*>
        if (existingDetail != null) return existingDetail

        val existingBalance = childFragmentManager.findFragmentByTag(BalanceFragment::class.java.name) as? BaseFragment<*>
        return existingBalance ?: BalanceFragment()
    }

    private fun findOrCreateSettingsFragment(): SettingsFragment =
        childFragmentManager.findFragmentByTag(SettingsFragment::class.java.name) as? SettingsFragment
            ?: SettingsFragment()

    override fun onDestroyView() {
        // Reset so the next view, which gets fresh binding views, wires the bottom navigation
        // again.
        isNavigationSetUp = false
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        initTabFragments()
        super.onViewCreated(view, savedInstanceState)
        // The saved index overrides the view model value; the current value is the default when
        // the key is absent.
        savedInstanceState?.let { bundle ->
            viewModel.connectionStatus =
                bundle.getInt(
                    "navigation-position",
                    viewModel.connectionStatus,
                )
        }
        registerAccountsChangedListener()
        binding.root.fitsSystemWindows = false
        observeState()
        initConnectionBanner()
        viewModel.refresh()
        viewModel.refreshNotifications()
        // Notification permission is requested only when the view model reports an active session.
        if (viewModel.isSessionActive()) {
            requestNotificationPermission()
        }
        // Bottom padding is 0 while the bar is visible and the system bar inset otherwise. The
        // insets are consumed so children do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { v, insets ->
            val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                sysBars.left,
                sysBars.top,
                sysBars.right,
                if (binding.bottomNavigationView.isVisible) 0 else sysBars.bottom,
            )
            WindowInsetsCompat.CONSUMED
        }
    }

    private fun registerAccountsChangedListener() {
        // A child posting a result under this key triggers an accounts refresh. The listener is
        // tied to the view lifecycle, so it is dropped with the view.
        childFragmentManager.setFragmentResultListener(
            "navigation accounts changed key",
            viewLifecycleOwner,
        ) { _, _ ->
            viewModel.refresh()
        }
    }

    private fun observeState() {
        viewModel.connectionInfoFlow.observe(
            viewLifecycleOwner,
            Observer { state ->
                updateTabsForState(state)
                // Runs after updateTabsForState so the first setup selects fragments that already
                // match the state.
                onStateLoaded(state)
            },
        )
    }

    private fun initConnectionBanner() =
        binding.composeView.apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, matching the
            // binding's lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ConnectionBanner(
                    viewModel.connectionStateFlow.collectAsStateWithLifecycle().value,
                )
            }
        }

    private fun onStateLoaded(state: NavigationState) {
        // LOADING emissions never trigger setup, so the first selection waits until the tab
        // variants are known.
        if (!isNavigationSetUp && state.status != NavigationStatus.LOADING) {
            isNavigationSetUp = true
            setupBottomNavigation()
        }
    }

    private fun setupBottomNavigation() {
        // Pins the container to the full window height.
        val windowHeight =
            binding.root
                .getWindowHeight()
        val params = binding.fragmentContainerView.layoutParams
        params?.height = windowHeight
        binding.fragmentContainerView.layoutParams = params

        val menu = binding.bottomNavigationView.menu
        // coerceIn clamps the stored index to 0..4: a stored 7 selects settings and -1 selects
        // orders.
        val checkItem = menu.getItem(viewModel.connectionStatus.coerceIn(0, tabFragments.lastIndex))

        binding.bottomNavigationView.selectedItemId = checkItem.itemId
        // Called directly because the item listener is attached only after this, so setting
        // selectedItemId above does not select the tab.
        onTabSelected(selectedItem = checkItem)

        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            onTabSelected(item)
        }
    }

    private fun showSingleAccountDetail(state: NavigationState) {
        replaceSecondTab(BalanceDetailFragment.newInstance(state.accounts.orEmpty(), hasBack = false))
    }

    private fun updateTabsForState(state: NavigationState) {
        // GUEST and NO_CONNECTIONS get the access-gated variants, SINGLE gets orders plus the
        // account detail, and MULTIPLE gets orders plus the account list. Other statuses, such as
        // LOADING, leave the tabs unchanged.
        when (state.status) {
            NavigationStatus.GUEST,
            NavigationStatus.NO_CONNECTIONS,
            -> {
                replaceTab(0, OrdersPagerFragment.newInstance(accessRequired = true))
                replaceTab(1, BalanceAccessFragment())
            }
            NavigationStatus.SINGLE -> {
                replaceTab(0, ordersTab.value)
                showSingleAccountDetail(state)
            }
            NavigationStatus.MULTIPLE -> {
                replaceTab(0, ordersTab.value)
                ensureBalanceSecondTab()
            }
            else -> Unit
        }
    }

    private fun ensureBalanceSecondTab() {
        // Checked first so repeated MULTIPLE emissions do not replace an existing list.
        if (tabFragments[1] !is BalanceFragment) {
            replaceSecondTab(BalanceFragment())
        }
    }

    private fun replaceSecondTab(replacement: BaseFragment<*>) {
        replaceTab(1, replacement)
    }

    private fun replaceTab(index: Int, replacement: BaseFragment<*>) {
        val current = tabFragments[index]
        // A tab is recreated when its class differs, when the pager's access flag differs, or when
        // the detail's "balance data" argument differs. The cast of current runs only after the
        // classes match, because the first clause short-circuits. Example: current pager with
        // accessRequired true, replacement ordersTab.value with false gives a recreate.
        val shouldRecreate = current::class.java != replacement::class.java ||
            (replacement is OrdersPagerFragment && (current as OrdersPagerFragment).isAccessRequired != replacement.isAccessRequired) ||
            (replacement is BalanceDetailFragment && current.arguments?.getString("balance data") != replacement.arguments?.getString("balance data"))
        if (!shouldRecreate) return

        // Only an added fragment is removed; an unadded one is just dropped from the list.
        if (current.isAdded) {
            childFragmentManager
                .beginTransaction()
                .remove(current)
                .commit()
        }

        // Carries the current page across pager variants so switching access mode keeps the page.
        val recreated = if (current is OrdersPagerFragment && replacement is OrdersPagerFragment) {
            replacement.apply { currentPage = current.currentPage }
        } else {
            replacement
        }
        tabFragments[index] = recreated

        // When the replaced slot is the visible one, it is reselected so the new fragment is added
        // and shown. Before setup, setupBottomNavigation makes the first selection.
        if (isNavigationSetUp && viewModel.connectionStatus == index) {
            selectTab(index)
        }
    }

    private fun hasNotificationPermission(): Boolean {
        // A detached fragment has no context and reports no permission. Below API 33 there is no
        // runtime permission, so it counts as granted.
        val ctx = context ?: return false
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                ctx,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun syncPushToken(source: RegistrationSource) {
        if (!hasNotificationPermission()) {
            permissionHelper.logTokenRegistrationSkipped(source)
            return
        }
        // The token is fetched asynchronously, and the success and failure listeners split the
        // outcome into registration or logging.
        FirebaseMessaging
            .getInstance()
            .token
            .addOnSuccessListener { token -> saveFcmToken(source, token) }
            .addOnFailureListener { e -> onTokenError(source, e) }
    }

    private fun saveFcmToken(source: RegistrationSource, token: String) {
        viewModel.registerPushToken(token = token, source = source)
    }

    private fun onTokenError(source: RegistrationSource, exception: Exception) {
        permissionHelper.logTokenFetchFailed(
            source,
            exception,
        )
    }

    @SuppressLint("InlinedApi")
    private fun requestNotificationPermission() {
        // Below API 33 there is no dialog to show, so the token syncs at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            syncPushToken(RegistrationSource.NAVIGATION)
            return
        }

        if (hasNotificationPermission()) {
            syncPushToken(RegistrationSource.NAVIGATION)
            return
        }

        (activity as? MainActivity)?.setSkipLock()
        // Reached only on API 33+ when permission is missing; the result arrives in
        // permissionLauncher's callback.
        permissionHelper.logPermissionRequested()
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun onTabSelected(selectedItem: MenuItem): Boolean {
        val index = selectedItem.tabIndexOf()

        // The quotes tab (index 2) uses ADJUST_NOTHING; every other tab resizes for the keyboard.
        setSoftInputForTab(index)

        selectTab(index)
        // Returning true lets BottomNavigationView mark the item as selected.
        return true
    }

    private fun MenuItem.tabIndexOf(): Int =
        when (itemId) {
            // Any id not listed, settings included, falls through to index 4.
            R.id.bottom_nav_orders -> 0
            R.id.bottom_nav_balance -> 1
            R.id.bottom_nav_quotes -> 2
            R.id.bottom_nav_price_levels -> 3
            else -> 4
        }

    private fun selectTab(position: Int) {
        // On price levels the bar is hidden while isReadyToTrade() is true; every other tab shows
        // it.
        val showBottomNav =
            if (position == 3) {
                (tabFragments[3] as? PriceLevelsFragment)?.isReadyToTrade() != true
            } else {
                true
            }
        setBottomNavVisible(show = showBottomNav)
        val selected = tabFragments[position]
        // Computed before connectionStatus is overwritten. Going from 3 to 1 gives 3 > 1, so the
        // new tab slides in from the left.
        val animations =
            if (viewModel.connectionStatus > position) {
                R.anim.slide_in_left to R.anim.slide_out_right
            } else {
                R.anim.slide_in_right to R.anim.slide_out_left
            }
        viewModel.connectionStatus = position
        // A first visit adds the fragment with the tag initTabFragments looks for after
        // recreation. A re-shown hidden fragment is refreshed if it is Refreshable; a newly added
        // one is not.
        if (!selected.isAdded) {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(animations.first, animations.second)
                .add(R.id.fragment_container_view, selected, "navigation_tab_$position")
                .show(selected)
                .commit()
        } else if (selected.isHidden) {
            childFragmentManager
                .beginTransaction()
                .setCustomAnimations(animations.first, animations.second)
                .show(selected)
                .commit()
            (selected as? Refreshable)?.refresh()
        }

        // Each other tab is hidden in its own transaction.
        tabFragments.forEachIndexed { index, it ->
            if (index != position) {
                childFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(animations.first, animations.second)
                    .hide(it)
                    .commit()
            }
        }
    }

    private fun setBottomNavVisible(show: Boolean) {
        binding.bottomNavigationView.isVisible = show
        // Re-runs the insets listener so the bottom padding follows the bar's visibility.
        ViewCompat.requestApplyInsets(binding.contentLayout)
    }

    fun onSelectionModeChanged(isSelecting: Boolean) {
        // The bar is hidden while selecting and shown again when selection ends.
        setBottomNavVisible(show = !isSelecting)
    }

    private fun setSoftInputForTab(checkItemIndex: Int) {
        if (checkItemIndex == 2) {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        } else {
            activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun dispatchBackPressed() {
        // The price levels screen gets first chance to consume back while it is the current tab.
        if (viewModel.connectionStatus == 3 &&
            (tabFragments[3] as? PriceLevelsFragment)?.handleBackPress() == true
        ) {
            return
        }
        // Otherwise it jumps to the index the view model computes, or sends the task to the
        // background instead of finishing.
        if (viewModel.hasConnectionStatusChanged()) {
            val index = viewModel.computeConnectionStatus()
            binding.bottomNavigationView.selectedItemId = binding.bottomNavigationView.menu.getItem(index).itemId
            // Once setup has attached the item listener, changing the selected item already selects the tab.
            if (!isNavigationSetUp) {
                selectTab(index)
            }
        } else {
            activity?.moveTaskToBack(true)
        }
    }

    fun openPriceLevels() {
        // Before setup only the index is stored, and setupBottomNavigation later reads it. After
        // setup, setting selectedItemId fires the item listener, which selects the tab.
        viewModel.connectionStatus = 3
        if (isNavigationSetUp) {
            binding.bottomNavigationView.selectedItemId = R.id.bottom_nav_price_levels
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)?.refreshPinIfNeeded()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onViewCreated reads back.
        outState.putInt(
            "navigation-position",
            viewModel.connectionStatus,
        )
        super.onSaveInstanceState(outState)
    }
}
