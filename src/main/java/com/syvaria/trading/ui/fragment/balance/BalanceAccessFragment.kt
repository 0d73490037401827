/*
 * Shows the balance screen in a locked form: the balance list, text and toggle icon are hidden,
 * and only the access prompt is visible. The prompt is rebound each time the view model's state
 * flow emits an authenticated flag. Its action hands the view model's initial state to
 * MainActivity for navigation.
 */
package com.syvaria.trading.ui.fragment.balance

import app.trading.access.Destination
import app.trading.access.TradingViewModel
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.core.presentation.BaseFragment
import com.syvaria.trading.databinding.FragmentBalanceBinding
import com.syvaria.trading.ui.activity.MainActivity
import app.lifecycle.collectWithLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel

class BalanceAccessFragment :
    BaseFragment<FragmentBalanceBinding>() {

    private val accessViewModel by viewModel<TradingViewModel>()

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        setBacPressDispatcher(false)

        super.onViewCreated(view, savedInstanceState)

        // The balance layout is reused here, so its balance widgets are hidden and only the access
        // prompt stays visible.
        binding.balanceList.isVisible = false
        binding.balanceText.isVisible = false
        binding.icon.isVisible = false

        binding.accessRequiredView.isVisible = true

        accessViewModel.state.collectWithLifecycle(viewLifecycleOwner) {
            updateAccessRequired(
                authenticated = it
            )
        }
    }

    private fun updateAccessRequired(authenticated: Boolean) {
        binding.accessRequiredView.bind(
            authenticated = authenticated,
            style = Destination.BALANCE,
            action = { onAccessGranted() }
        )
    }

    /**
     * The safe cast means nothing happens when the fragment is detached or hosted by another
     * activity.
     */
    private fun onAccessGranted() {
        (activity as? MainActivity)?.handleDestination(
            accessViewModel.initialState
        )
    }
}
