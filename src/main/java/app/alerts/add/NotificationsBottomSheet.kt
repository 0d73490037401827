/*
 * Shows a Material bottom sheet whose Compose content switches between a sign-in prompt and the
 * notifications list, driven by a boolean flow from the activity-scoped AlertAddViewModel. The
 * companion show function writes the launch options (the add-button flag and the symbol, exchange
 * and section context) into the fragment's Bundle. Getters read them back from that Bundle on each
 * use. Once the dialog starts, the sheet is stretched to full height and opened half-expanded.
 */
package app.alerts.add

import alerts.presentation.NotificationAlertContextUiData
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.resources2.LayoutIds
import app.resources2.ViewIds
import app.trading.session.TradingViewModel
import androidx.compose.material3.MaterialTheme as AppTheme
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvaria.trading.ui.activity.MainActivity
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class NotificationsBottomSheet : BottomSheetDialogFragment() {

  /**
   * Both view models are scoped to the host activity, so their state is shared with other screens
   * in that activity and outlives this sheet.
   */
  private val viewModel: AlertAddViewModel by activityViewModel()
  private val sharedViewModel: TradingViewModel by activityViewModel()

  /**
   * A new object is built from the arguments on each read, and any absent key yields null for that
   * field.
   */
  private val alertContext: NotificationAlertContextUiData
    get() = NotificationAlertContextUiData(
      arguments?.getString(ARG_ALERT_SYMBOL),
      arguments?.getString(ARG_ALERT_EXCHANGE),
      arguments?.getString(ARG_ALERT_SECTION),
    )

  /**
   * This is false when there are no arguments or the flag was never stored.
   */
  private val showAddButton: Boolean
    get() = arguments?.getBoolean(ARG_SHOW_ADD_BUTTON, false) ?: false

  companion object {
    private const val ARG_SHOW_ADD_BUTTON = "show add button"
    private const val ARG_ALERT_SYMBOL = "alert symbol"
    private const val ARG_ALERT_EXCHANGE = "alert exchange"
    private const val ARG_ALERT_SECTION = "alert section"

    fun show(
      fragmentManager: FragmentManager,
      showAddButton: Boolean = false,
      alertContext: NotificationAlertContextUiData = NotificationAlertContextUiData(null, null, null),
    ) {
      // If a fragment is already registered under this tag, no second sheet is created, so
      // repeated calls show one sheet.
      if (fragmentManager.findFragmentByTag("NotificationsBottomSheet") != null) return
      NotificationsBottomSheet().apply {
        arguments = Bundle().apply {
          putBoolean(ARG_SHOW_ADD_BUTTON, showAddButton)
          putString(ARG_ALERT_SYMBOL, alertContext.symbol)
          putString(ARG_ALERT_EXCHANGE, alertContext.exchange)
          putString(ARG_ALERT_SECTION, alertContext.section)
        }
      }.show(fragmentManager, "NotificationsBottomSheet")
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, com.google.android.material.R.style.ThemeOverlay_Material3_BottomSheetDialog)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(LayoutIds.notifications_bottom_sheet, container, false)
    val composeView = view.requireViewById<ComposeView>(ViewIds.compose_view).apply {
      // The composition is disposed when the view tree's lifecycle is destroyed, which ties it to
      // the fragment's view.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent {
        val teamSession by viewModel.teamsFlow.collectAsStateWithLifecycle()
        AppTheme {
          // When the flow holds true, the sign-in prompt replaces the notifications list.
          if (teamSession) {
            // The activity is read before dismiss() so the sign-in screen can still be opened
            // through it after the sheet closes.
            NotificationsSignInSheet(onSignIn = {
              val main = activity as? MainActivity
              dismiss()
              main?.openSignIn()
            })
          } else {
            NotificationsSheet(
              viewModel = viewModel,
              canAddAlerts = showAddButton,
              alertContext = alertContext,
              onAddClick = viewModel::onInitialAddTap,
              onTeamClick = viewModel::onTeamTap,
              onPresetClick = viewModel::onPresetTap,
              onNotificationClick = { item ->
                sharedViewModel.onAlertDismissed(item)
                dismiss()
              },
              onDismiss = { dismiss() }
            )
          }
        }
      }
    }
    return view
  }

  override fun onStart() {
    super.onStart()
    // The dialog and its design_bottom_sheet container are looked up here, and if either is
    // missing the method returns without changing anything.
    val dialog = dialog ?: return
    val bottomSheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
    bottomSheet.setBackgroundColor(Color.TRANSPARENT)

    val layoutParams = bottomSheet.layoutParams
    // With MATCH_PARENT height, the half-expanded ratio is measured against the full parent rather
    // than the content.
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    bottomSheet.layoutParams = layoutParams

    BottomSheetBehavior.from(bottomSheet).apply {
      // Half-expanded only takes effect when fit-to-contents is off. With a ratio of 0.5 and a
      // 1000 px parent, the sheet opens with its top at 500 px. skipCollapsed makes a downward
      // drag hide the sheet instead of stopping at a collapsed height.
      isFitToContents = false
      halfExpandedRatio = 0.5f
      state = BottomSheetBehavior.STATE_HALF_EXPANDED
      skipCollapsed = true
    }
  }

}
