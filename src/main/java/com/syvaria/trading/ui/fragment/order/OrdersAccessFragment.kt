/*
 * Shows only the access-required view of the shared orders layout and feeds each Boolean emitted
 * by the view model's state into that view. The list, toggle, title and image are hidden up front.
 * The view receives a callback that asks the hosting MainActivity to handle the view model's
 * initialState; under any other activity the callback does nothing.
 */
package com.syvaria.trading.ui.fragment.order

import android.os.Bundle
import android.view.View
import app.lifecycle.collectWithLifecycle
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

        binding.toggleButton.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.titleText.visibility = View.GONE
        binding.imageView.visibility = View.GONE
        binding.accessRequiredView.visibility = View.VISIBLE

        viewModel.state
            .collectWithLifecycle(viewLifecycleOwner) {
                applyAccessRequired(it)
            }
    }

    private fun onAccessGranted() {
        (activity as? MainActivity)?.handleDestination(viewModel.initialState)
    }

    private fun applyAccessRequired(hasPremiumAccess: Boolean) {
        // The flag is passed through unchanged, and the action is a lambda, so initialState is
        // read when the action runs, not at bind time.
        binding.accessRequiredView.bind(hasPremiumAccess, action = { onAccessGranted() })
    }
}
