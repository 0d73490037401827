/*
 * Hosts the price levels screen as Compose content inside a view-binding fragment, and shows the
 * levels only while the access view model reports AVAILABLE. The fragment keeps the parent
 * NavigationFragment told whether selection mode is active, and back presses first leave selection
 * mode. On resume, a visible fragment reloads and re-observes the levels. Hiding the fragment, or
 * losing access, clears any pending navigation selection.
 */
package com.syvaria.trading.ui.fragment.pricelevels

import android.os.Bundle
import android.view.View

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.trading.access.AccessState as Availability
import app.trading.access.LevelsAccessGate as AvailabilityContainer
import app.trading.access.AccessViewModel as AvailabilityViewModel

import com.core.presentation.BaseVmFragment
import com.syvaria.trading.databinding.FragmentPriceLevelsBinding
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.navigation.NavigationFragment

import common.Refreshable

import app.ui.orderbook.TradingColors
import app.ui.orderbook.TradingNavigationHandler
import app.ui.orderbook.AccountViewModel as TradingNavigationViewModel
import app.ui.orderbook.TradingDashboardRoute as TradingTarget
import app.ui.orderbook.bindTradingNavigation as setupStandardBackPressHandling
import app.ui.orderbook.showTradingAccountPicker

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

import app.levels.PriceLevelsScreen
import pricelevels.PriceLevelsTabContent
import app.levels.LevelsViewModel as PriceLevelsViewModel

import prices.PricesViewModel

import app.trading.session.TradingViewModel

class PriceLevelsFragment : BaseVmFragment<PriceLevelsViewModel, FragmentPriceLevelsBinding>(),
    Refreshable {

    init { setBacPressDispatcher(false) }

    /**
     * The trading and price view models are scoped to the activity, so their state is shared
     * across its screens. The navigation and access view models are scoped to this fragment alone.
     */
    private val tradingViewModel: TradingViewModel by activityViewModel()
    private val priceViewModel: PricesViewModel by activityViewModel()
    private val navigationViewModel: TradingNavigationViewModel by viewModel()
    private val stateViewModel: AvailabilityViewModel by viewModel()


    /**
     * True only while the fragment is attached, access is AVAILABLE and the levels screen is in
     * selection mode. Back handling and the parent's bar both depend on this result.
     */
    fun isReadyToTrade(): Boolean =
        isAdded && stateViewModel.state.value == Availability.AVAILABLE && viewModel.state.value.selectionMode


    /**
     * Returning false leaves the back press for the caller to handle. Returning true means it was
     * consumed by leaving selection mode.
     */
    fun handleBackPress(): Boolean {
        if (!isReadyToTrade()) return false
        viewModel.exitSelectionMode()
        return true
    }

    /**
     * Does nothing unless access is AVAILABLE, so levels are never requested while the content is
     * gated.
     */
    override fun refresh() {
        if (stateViewModel.state.value == Availability.AVAILABLE) {
            viewModel.loadLevels()
            viewModel.observeLevels()
        }
    }


    /**
     * Hiding drops any pending navigation selection. Showing resyncs the parent's bar, because
     * updateNavigationBar skips its calls while the fragment is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isAdded) return
        if (hidden) navigationViewModel.clearSelection()
        if (!hidden) (parentFragment as? NavigationFragment)?.onSelectionModeChanged(isReadyToTrade())
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not load on resume.
        if (!isHidden) refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupStandardBackPressHandling(navigationViewModel)
        binding.root.setFitsSystemWindows(false)
        // Ties the composition to the view tree lifecycle, so it is disposed together with the
        // binding's view.
        binding.root.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.root.setContent {
            MaterialTheme(
                colorScheme = TradingColors.colorScheme.copy(primary = Color.Transparent),
                content = {
                    stateContent()
                }
            )
        }
    }


    @Composable
    private fun stateContent() {
        val state = stateViewModel.state.collectAsStateWithLifecycle().value
        // Once the feature is no longer available, pending navigation is dropped and the parent is released.
        LaunchedEffect(state) {
            // Keyed on state, so this reruns on each change. The parent is told false because
            // selection mode cannot apply while the content is gated.
            if (state != Availability.AVAILABLE) {
                navigationViewModel.clearSelection()
                if (!isHidden) (parentFragment as? NavigationFragment)?.onSelectionModeChanged(false)
            }
        }
        AvailabilityContainer(state) {
            levelsContent()
        }
    }


    @Composable
    private fun levelsContent() {
        PriceLevelsScreen(
            viewModel = viewModel,
            onSelectionModeChanged = {
                updateNavigationBar(it)
            },
            onEditorAction = {
                PriceLevelsInfoBottomSheet.show(childFragmentManager)
            },
            onLevelClick = viewModel::selectLevel,
            teamAlertsContent = {
                PriceLevelsTabContent(tradingViewModel, priceViewModel)
            },
        )
        // Reacts to navigation events from navigationViewModel. It shows the account picker when
        // one is requested and otherwise opens the chosen trading target.
        TradingNavigationHandler(navigationViewModel, this::showTradingAccountPicker) {
            openTradingActivity(it)
        }
    }


    /**
     * Ignored while hidden. onHiddenChanged reports the current value again when the fragment is
     * shown.
     */
    private fun updateNavigationBar(isReadyToTrade: Boolean) {
        if (!isHidden) (parentFragment as? NavigationFragment)
            ?.onSelectionModeChanged(isReadyToTrade)
    }


    /**
     * Throws if the fragment is detached or if the host activity is not MainActivity.
     */
    private fun openTradingActivity(it: TradingTarget) =
        (requireActivity() as MainActivity).openTradingScreen(it)
}
