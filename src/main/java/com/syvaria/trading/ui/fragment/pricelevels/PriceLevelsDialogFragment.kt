/*
 * Shows the price levels screen in a full-screen dialog, behind an access gate, together with an
 * alert editor and trading navigation. The Compose content built in onCreateView reads state from
 * the access, alert-add and account view models, while the levels view model comes from the parent
 * fragment. Dialogs can nest: the editor action opens another instance in the child fragment
 * manager, and openTrading dismisses the whole chain before passing the route to MainActivity.
 * Arguments reach the fragment only through the companion show, which stores the alert context and
 * the team-alert flag.
 */
package com.syvaria.trading.ui.fragment.pricelevels

import app.trading.access.LevelsAccessGate as AccessGate
import app.trading.access.AccessState as AccessStatus
import app.trading.access.AccessViewModel
import app.alerts.add.AlertAddViewModel
import alerts.presentation.NotificationAlertContextUiData as AlertContext
import alerts.presentation.NotificationSheetStep as AlertTab
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvaria.trading.ui.activity.MainActivity
import app.levels.renderLevelsTeamAlerts as AlertEditor
import app.levels.PriceLevelsScreen
import app.levels.LevelsViewModel as PriceLevelsViewModel
import app.ui.orderbook.TradingDashboardRoute
import app.ui.orderbook.TradingNavigationHandler
import app.ui.orderbook.AccountViewModel as TradingNavigationViewModel
import app.ui.orderbook.TradingColors as TradingTheme
import app.ui.orderbook.bindTradingNavigation
import app.ui.orderbook.showTradingAccountPicker
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.trading.session.TradingViewModel

class PriceLevelsDialogFragment : DialogFragment() {
    // Shared with the parent fragment under the "levels-modal" qualifier.
    private val levelsViewModel by viewModel<PriceLevelsViewModel>(
        qualifier = named("levels-modal"),
        ownerProducer = { requireParentFragment() }
    )
    private val accessViewModel by viewModel<AccessViewModel>()
    private val alertAddViewModel by viewModel<AlertAddViewModel>()
    /**
     * Scoped to the activity, so every nested dialog and the activity itself share this instance.
     */
    private val tradingViewModel by activityViewModel<TradingViewModel>()
    /**
     * Scoped to this dialog; its selection is cleared in onDismiss.
     */
    private val accountViewModel by viewModel<TradingNavigationViewModel>()

    /**
     * Rebuilt from arguments on every read, so a missing key gives a null field; the default
     * context from show gives all three as null.
     */
    private val priceLevelAlertContext get() = AlertContext(
        arguments?.getString(ALERT_SYMBOL),
        arguments?.getString(ALERT_EXCHANGE),
        arguments?.getString(ALERT_SECTION)
    )

    /**
     * False when arguments are null or the key is absent.
     */
    private val showAddTeamAlert: Boolean
        get() = arguments?.getBoolean(SHOW_ADD_TEAM_ALERT, false) == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the MATCH_PARENT layout in onStart, this makes the dialog cover the screen
        // without an action bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties the composition to the view tree lifecycle, so it is torn down with the fragment's
        // view rather than when it is detached.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val accessState = accessViewModel.state.collectAsStateWithLifecycle().value
            // Reuses the trading color scheme but makes primary transparent.
            MaterialTheme(colorScheme = TradingTheme.colorScheme.copy(primary = Color.Transparent)) {
                Box(Modifier.systemBarsPadding()) {
                    // The screen is composed only when the gate allows it for accessState; the
                    // gate's callback closes the dialog.
                    AccessGate(accessState, { dismiss() }) {
                        val addTeamState = alertAddViewModel.notificationsStateFlow.collectAsStateWithLifecycle().value
                        val alertState = alertAddViewModel.stepFlow.collectAsStateWithLifecycle().value
                        PriceLevelsScreen(
                            viewModel = levelsViewModel,
                            onBack = { dismiss() },
                            onEditorAction = {
                                PriceLevelsDialogFragment.show(
                                    childFragmentManager,
                                    priceLevelAlertContext,
                                    showAddTeamAlert
                                )
                            },
                            onLevelClick = accountViewModel::openTrading,
                            onTeamAlertsClick = if (showAddTeamAlert && alertState.step == AlertTab.History) {
                                {
                                    // Reads the flow's current value at click time, not the
                                    // addTeamState snapshot from the last composition.
                                    val form = alertAddViewModel.notificationsStateFlow.value
                                    // Nothing happens when alerts can't be sent; otherwise teams
                                    // are loaded from the form before the initial add tap is
                                    // issued.
                                    if (form.canSendAlerts) {
                                        alertAddViewModel.onTeamsLoaded(form)
                                        alertAddViewModel.onInitialAddTap()
                                    }
                                }
                            } else {
                                null
                            },
                            teamAlertsEnabled = addTeamState.canSendAlerts,
                        ) {
                            AlertEditor(
                                alertAddViewModel,
                                tradingViewModel,
                                priceLevelAlertContext
                            ) { dismiss() }
                        }
                        // Picker requests go to this fragment's showTradingAccountPicker and route
                        // requests go to openTrading.
                        TradingNavigationHandler(
                            accountViewModel,
                            this@PriceLevelsDialogFragment::showTradingAccountPicker,
                            ::openTrading
                        )
                    }
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Selection is cleared before the dialog is torn down.
        accountViewModel.clearSelection()
        // After dismissal, a PriceLevelsFragment parent is refreshed, while a parent dialog of
        // this type restarts observing its levels.
        super.onDismiss(dialog)
        (parentFragment as? PriceLevelsFragment)?.refresh()
        (parentFragment as? PriceLevelsDialogFragment)?.levelsViewModel?.observeLevels()
    }

    override fun onResume() {
        super.onResume()
        // Checks the current access value, so levels are observed and loaded only when access is
        // AVAILABLE; in any other state resume does nothing here.
        if (accessViewModel.state.value == AccessStatus.AVAILABLE) {
            levelsViewModel.observeLevels()
            levelsViewModel.loadLevels()
        }
    }

    override fun onStart() {
        super.onStart()
        // Make the dialog fill the whole screen.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation binding needs the view to exist, so it is done here and not in onCreate.
        bindTradingNavigation(accountViewModel)
    }

    private fun openTrading(route: TradingDashboardRoute) {
        // Taken before any dismissal; the cast throws if the host activity is not MainActivity.
        val activity = requireActivity() as MainActivity
        // Dismiss this dialog and every enclosing price levels dialog before navigating.
        var fragment: PriceLevelsDialogFragment? = this
        while (fragment != null) {
            // The parent is read before dismiss. With dialog C inside B inside A, the loop
            // dismisses C, then B, then A, and stops at the first parent that is not this type.
            val parent = fragment.parentFragment as? PriceLevelsDialogFragment
            fragment.dismiss()
            fragment = parent
        }
        // Navigation runs only after every dialog in the chain has been dismissed.
        activity.openTradingScreen(route)
    }

    companion object {
        /**
         * Every instance uses this tag, so each fragment manager holds at most one; nested dialogs
         * live in separate child managers.
         */
        private const val TAG = "price-levels"
        private const val ALERT_SYMBOL = "alert-symbol"
        private const val ALERT_EXCHANGE = "alert-exchange"
        private const val ALERT_SECTION = "alert-section"
        private const val SHOW_ADD_TEAM_ALERT = "show-add-team-alert"
        fun show(
            manager: FragmentManager,
            alertContext: AlertContext = AlertContext(null, null, null),
            showAddTeamAlert: Boolean = false
        ) {
            // Skips showing once the manager has saved its state or already holds a fragment with
            // this tag, so repeated taps open only one dialog.
            if (!manager.isStateSaved && manager.findFragmentByTag(TAG) == null) {
                val fragment = PriceLevelsDialogFragment().apply {
                    // Only these four keys are written; the getters above read them back.
                    arguments = Bundle().apply {
                        putString(ALERT_SYMBOL, alertContext.symbol)
                        putString(ALERT_EXCHANGE, alertContext.exchange)
                        putString(ALERT_SECTION, alertContext.section)
                        putBoolean(SHOW_ADD_TEAM_ALERT, showAddTeamAlert)
                    }
                }
                fragment.show(manager, TAG)
            }
        }
    }
}
