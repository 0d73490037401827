/*
 * Keeps an access-required screen in step with the view model's boolean state. Each emitted value
 * rebinds the whole view, and its action sends the host MainActivity to the view model's
 * initialState.
 */
package com.syvaria.trading.ui.access

import app.trading.access.TradingViewModel
import android.os.Bundle
import android.view.View
import com.core.presentation.BaseFragment
import com.syvaria.trading.databinding.FragmentAccessRequiredBinding
import com.syvaria.trading.ui.activity.MainActivity
import app.lifecycle.collectWithLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel

class AccessRequiredFragment : BaseFragment<FragmentAccessRequiredBinding>() {
    private val viewModel by viewModel<TradingViewModel>()

    /**
     * No style is passed, so bind uses its default of POSITIONS. There the button falls back to
     * the activity's sign-in, and this lambda runs only from the secondary text.
     */
    private fun updateAccessState(hasAuthorization: Boolean) {
        binding.accessRequiredView.bind(
            authenticated = hasAuthorization,
        ) { (activity as? MainActivity)?.handleDestination(viewModel.initialState) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is called before the base class's onViewCreated runs.
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.collectWithLifecycle(viewLifecycleOwner) {
            updateAccessState(it)
        }
    }
}
