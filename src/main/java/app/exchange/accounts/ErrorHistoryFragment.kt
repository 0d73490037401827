/*
 * Shows the error history screen in Compose, driven by the accounts view model's UI state, and
 * pops itself off the back stack on system back or the screen's own back action. Account
 * selections from the screen go straight to the view model.
 */
package app.exchange.accounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel

class ErrorHistoryFragment : Fragment() {

    private val viewModel: AccountsViewModel by viewModel()

    private val closeCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            close()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and
        // not added twice when it is recreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, closeCallback)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            fitsSystemWindows = true
            // Lets this view take touches on empty areas instead of passing them to views beneath.
            isClickable = true
            isFocusable = true
            setContent {
                // Collects only while the lifecycle is at least STARTED.
                val uiState by viewModel.uiState.collectAsStateWithLifecycle()
                ErrorHistoryScreen(
                    uiState = uiState,
                    onBackPressed = ::close,
                    onSelectAccount = viewModel::setSelectedAccountId
                )
            }
        }
    }

    private fun close() {
        // Pops the parent manager's top back stack entry.
        parentFragmentManager.popBackStack()
    }
}
