/*
 * Shows a bottom sheet that asks the user to sign in or open a connection screen, with its style
 * and follow-up navigation chosen by a "purpose" argument. show() puts the route and purpose into
 * the arguments and adds the sheet under the tag "GuestTradingAccess". onCreateView binds the view
 * to the session's signed-in flag and two callbacks, and onStart expands the sheet with rounded
 * top corners. For the history purpose, a boolean fragment result tells the parent whether sign-in
 * was confirmed or the sheet was cancelled.
 */
package app.trading.access

import android.graphics.drawable.GradientDrawable
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.orderbook.TradingDashboardRoute
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvaria.trading.ui.access.AccessRequiredView
import com.syvaria.trading.ui.activity.MainActivity
import org.koin.android.ext.android.get
import session.SessionManager

class AccessRequiredSheet : BottomSheetDialogFragment() {

    private val viewModel: SessionManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<SessionManager>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, com.google.android.material.R.style.ThemeOverlay_Material3_BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = AccessRequiredView(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }.also { view ->
        view.bind(
            authenticated = viewModel.isSignedIn,
            style = when {
                // The purpose strings match MainTab names: LEVELS_AND_ALERTS gives LEVELS_DIALOG,
                // HISTORY gives HISTORY_DIALOG, and any other value or missing arguments gives
                // TRADING.
                isLevelsPurpose -> Destination.LEVELS_DIALOG
                isHistoryPurpose -> Destination.HISTORY_DIALOG
                else -> Destination.TRADING
            },
            onSignIn = { onSignInConfirmed() },
            action = { onAccessSelected() },
        )
    }

    override fun onStart() {
        super.onStart()
        // If the dialog or its design_bottom_sheet container is missing, the method returns early
        // and the default sheet layout is left unchanged.
        val hostView = dialog?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        val params = hostView.layoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        hostView.layoutParams = params
        val drawable = GradientDrawable().apply {
            setColor(ContextCompat.getColor(requireContext(), com.syvaria.trading.R.color.sheetBackground))
            val radius = 20f * resources.displayMetrics.density
            // The first four values round the top-left and top-right corners, and the bottom
            // corners stay square; at density 2 the radius is 40px.
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        hostView.background = drawable
        // Clips children to the rounded background so content does not draw over the corners.
        hostView.clipToOutline = true
        BottomSheetBehavior.from(hostView).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging down dismisses the sheet instead of stopping at
            // peek height.
            skipCollapsed = true
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        // Only cancellation (back press or outside tap) reaches here, so the history caller gets
        // false; the button paths send their own result or none.
        if (isHistoryPurpose) sendSignInResult(false)
        super.onCancel(dialog)
    }

    private val isHistoryPurpose: Boolean
        get() = arguments?.getString("purpose") == "HISTORY"

    private val isLevelsPurpose: Boolean
        get() = arguments?.getString("purpose") == "LEVELS_AND_ALERTS"

    private fun onSignInConfirmed() {
        // The result is set before dismiss, while the sheet is still attached and
        // parentFragmentManager can be read.
        if (isHistoryPurpose) sendSignInResult(true)
        dismiss()
        (activity as? MainActivity)?.showLogin(isLevelsPurpose)
    }

    private fun onAccessSelected() {
        // The activity and route are captured before dismiss, because the fragment may be detached
        // afterwards.
        val mainActivity = activity as? MainActivity
        val route = arguments?.getSerializable("route") as? TradingDashboardRoute
        dismiss()
        // The levels purpose takes priority over any route, and a null route falls back to the
        // settings connection screen.
        if (isLevelsPurpose) {
            mainActivity?.openLevelsScreen()
        } else if (route != null) {
            mainActivity?.openConnectionRoute(route)
        } else {
            mainActivity?.openSettingsConnection()
        }
    }

    private fun sendSignInResult(confirmed: Boolean) {
        parentFragmentManager.setFragmentResult(
            "history_sign_in_result",
            Bundle().apply { putBoolean("history_sign_in_confirmed", confirmed) },
        )
    }

    companion object {
        fun show(manager: FragmentManager, route: TradingDashboardRoute?, purpose: MainTab = MainTab.TRADING) {
            // Returns without showing when state is already saved, since committing would throw,
            // or when a sheet with this tag is already present, which prevents duplicates.
            if (manager.isStateSaved || manager.findFragmentByTag("GuestTradingAccess") != null) return
            AccessRequiredSheet().apply {
                arguments = Bundle().apply {
                    putSerializable("route", route)
                    putString("purpose", purpose.name)
                }
            }.show(manager, "GuestTradingAccess")
        }
    }
}
