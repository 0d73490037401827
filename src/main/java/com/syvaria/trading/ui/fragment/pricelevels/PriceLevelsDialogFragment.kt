package com.syvaria.trading.ui.fragment.pricelevels

import D.k1_2
import access.AccessGate
import access.AccessStatus
import app.trading.access.AccessViewModel
import app.alerts.add.AlertAddViewModel
import alerts.AlertContext
import alerts.AlertTab
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.syvaria.trading.ui.activity.MainActivity
import levels.AlertEditor
import app.levels.PriceLevelsScreen
import levels.PriceLevelsViewModel
import app.ui.orderbook.TradingDashboardRoute
import orderbook.TradingNavigationHandler
import orderbook.TradingNavigationViewModel
import orderbook.TradingTheme
import orderbook.observeTradingNavigation
import orderbook.showTradingAccountPicker
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.trading.session.TradingViewModel

/**
 * Must be shown through a fragment's child manager: requireParentFragment() throws when the dialog
 * is shown straight from an activity.
 */
class PriceLevelsDialogFragment : DialogFragment() {
    // Shared with the parent fragment under the "levels-modal" qualifier.
    private val levelsViewModel by viewModel<PriceLevelsViewModel>(
        qualifier = named("levels-modal"),
        ownerProducer = { requireParentFragment() }
    )
    private val accessViewModel by viewModel<AccessViewModel>()
    private val alertAddViewModel by viewModel<AlertAddViewModel>()
    private val tradingViewModel by activityViewModel<TradingViewModel>()
    private val accountViewModel by viewModel<TradingNavigationViewModel>()

    /**
     * Read from arguments on each access; each field is null when the argument is absent.
     */
    private val priceLevelAlertContext get() = AlertContext(
        symbol = arguments?.getString(ALERT_SYMBOL),
        exchange = arguments?.getString(ALERT_EXCHANGE),
        section = arguments?.getString(ALERT_SECTION)
    )

    /**
     * False when there are no arguments or the flag was never stored.
     */
    private val showAddTeamAlert: Boolean
        get() = arguments?.getBoolean(SHOW_ADD_TEAM_ALERT, false) == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.c_2.b)
        setContent {
            val accessState = accessViewModel.state.collectAsStateWithLifecycle().value
            MaterialTheme(colorScheme = TradingTheme.colorScheme.copy(primary = Color.Transparent)) {
                Box(k1_2.k(Modifier)) {
                    // The levels screen and navigation handler only compose once access allows;
                    // otherwise the gate's callback closes the dialog.
                    AccessGate(accessState, { dismiss() }) {
                        val addTeamState = alertAddViewModel.teamsState.collectAsStateWithLifecycle().value
                        val alertState = alertAddViewModel.alertState.collectAsStateWithLifecycle().value
                        PriceLevelsScreen(
                            viewModel = levelsViewModel,
                            onClose = { dismiss() },
                            onOpenPriceLevels = {
                                PriceLevelsDialogFragment.show(
                                    childFragmentManager,
                                    priceLevelAlertContext,
                                    showAddTeamAlert
                                )
                            },
                            onPriceLevelClick = accountViewModel::openTrading,
                            onSaveTeamAlert = if (showAddTeamAlert && alertState.tab == AlertTab.History) {
                                {
                                    // Reads the current form at click time rather than the value
                                    // captured at the last recomposition.
                                    val form = alertAddViewModel.teamsState.value
                                    if (form.isValid) {
                                        alertAddViewModel.saveTeamAlert(form)
                                        alertAddViewModel.resetTeamAlert()
                                    }
                                }
                            } else {
                                null
                            },
                            isSaveEnabled = addTeamState.isValid,
                        ) {
                            AlertEditor(
                                alertAddViewModel,
                                tradingViewModel,
                                priceLevelAlertContext
                            ) { dismiss() }
                        }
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
        // Selection is cleared before super so nothing pending survives the dismissal.
        accountViewModel.clearSelection()
        super.onDismiss(dialog)
        (parentFragment as? PriceLevelsFragment)?.refresh()
        (parentFragment as? PriceLevelsDialogFragment)?.levelsViewModel?.reconnect()
    }

    override fun onResume() {
        super.onResume()
        // Only reloads when access is already available; otherwise loading waits for a later
        // resume.
        if (accessViewModel.state.value == AccessStatus.AVAILABLE) {
            levelsViewModel.reconnect()
            levelsViewModel.load()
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
        observeTradingNavigation(this, accountViewModel)
    }

    private fun openTrading(route: TradingDashboardRoute) {
        // Assumes the host activity is MainActivity; any other host throws ClassCastException.
        val activity = requireActivity() as MainActivity
        // Dismiss this dialog and every enclosing price levels dialog before navigating.
        var fragment: PriceLevelsDialogFragment? = this
        while (fragment != null) {
            // The parent is read before dismiss, because dismissing starts removing this fragment
            // from its parent.
            val parent = fragment.parentFragment as? PriceLevelsDialogFragment
            fragment.dismiss()
            fragment = parent
        }
        // Navigation happens after every dialog in the chain has been asked to dismiss.
        activity.openRoute(route)
    }

    companion object {
        private const val TAG = "price-levels"
        private const val ALERT_SYMBOL = "alert-symbol"
        private const val ALERT_EXCHANGE = "alert-exchange"
        private const val ALERT_SECTION = "alert-section"
        private const val SHOW_ADD_TEAM_ALERT = "show-add-team-alert"
        fun show(
            manager: FragmentManager,
            alertContext: AlertContext = AlertContext(),
            showAddTeamAlert: Boolean = false
        ) {
            // Committing after state is saved would throw, and the tag check keeps at most one
            // dialog per manager; in either case the call does nothing.
            if (!manager.isStateSaved && manager.findFragmentByTag(TAG) == null) {
                val fragment = PriceLevelsDialogFragment().apply {
                    arguments = Bundle().apply {
                        // Null symbol, exchange or section are stored as null and read back as
                        // null.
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
