package com.syvaria.trading.ui.fragment.order

import android.os.Bundle
import android.view.View
import extensions.collectWith
import app.trading.access.TradingViewModel
import com.core.presentation.BaseFragment
import com.syvaria.trading.databinding.FragmentOrdersBinding
import com.syvaria.trading.ui.activity.MainActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrdersAccessFragment : BaseFragment<FragmentOrdersBinding>(){

    private val viewModel: TradingViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        binding.filtersButton.visibility = View.GONE
        binding.orderRecycler.visibility = View.GONE
        binding.emptyStateText.visibility = View.GONE
        binding.emptyStateImage.visibility = View.GONE
        binding.accessRequired.visibility = View.VISIBLE

        viewModel.state
            .collectWith(viewLifecycleOwner) {
                applyAccessRequired(it)
            }
    }

    private fun onAccessGranted() {
        (activity as? MainActivity)?.handleDestination(viewModel.currentState())
    }

    private fun applyAccessRequired(hasPremiumAccess: Boolean) {
        binding.accessRequired.bind(hasPremiumAccess, onAccessGranted = { onAccessGranted() })
    }
}
