package com.syvaria.trading.ui.fragment.pricelevels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.ui.orderbook.TradingDashboardRoute
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.syvaria.trading.R

/**
 * The price levels of the dashboard's route, as a sheet over the dashboard. The levels themselves
 * come from the price-level repository (PriceLevelClient), not in the build yet: the sheet shows
 * the route and the empty state.
 */
class PriceLevelsBottomSheet : BottomSheetDialogFragment() {

    private val route: TradingDashboardRoute?
        get() = arguments?.getSerializable(ROUTE) as? TradingDashboardRoute

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, com.google.android.material.R.style.ThemeOverlay_Material3_BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            val showDragEdge = arguments?.getBoolean(SHOW_DRAG_EDGE) == true
            val current = route
            setContent {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(colorResource(R.color.sheetBackground))
                        .padding(16.dp),
                ) {
                    if (showDragEdge) {
                        Box(
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(width = 32.dp, height = 4.dp)
                                .background(colorResource(R.color.divider), RoundedCornerShape(2.dp)),
                        )
                    }
                    Text(
                        stringResource(R.string.nav_price_levels),
                        color = colorResource(R.color.primaryText),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                    current?.let {
                        Text(
                            "${it.symbol} · ${it.exchange.displayName}",
                            color = colorResource(R.color.secondaryText),
                        )
                    }
                    Text(
                        stringResource(R.string.price_levels_sheet_empty),
                        color = colorResource(R.color.secondaryText),
                        modifier = Modifier.padding(vertical = 32.dp).align(Alignment.CenterHorizontally),
                    )
                    Box(Modifier.height(16.dp))
                }
            }
        }

    companion object {
        private const val TAG = "price levels sheet"
        private const val ROUTE = "price levels route"
        private const val SHOW_DRAG_EDGE = "price levels drag edge"

        /** At most one sheet per manager; nothing happens once the manager's state is saved. */
        fun show(fragmentManager: FragmentManager, route: TradingDashboardRoute?, showDragEdge: Boolean) {
            if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG) != null) return
            PriceLevelsBottomSheet().apply {
                arguments = Bundle().apply {
                    putSerializable(ROUTE, route)
                    putBoolean(SHOW_DRAG_EDGE, showDragEdge)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
