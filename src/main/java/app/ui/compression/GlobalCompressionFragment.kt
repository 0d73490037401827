/*
 * Shows a compression settings screen built with Compose inside a fragment, passing the screen's
 * callbacks to the view model and collecting its state in a lifecycle-aware way. The screen closes
 * by popping the back stack on a system back press, on the back action, or whenever the view model
 * emits any event.
 */
package app.ui.compression

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel

class GlobalCompressionFragment : Fragment() {

    private val viewModel: GlobalVolumesViewModel by viewModel()

    /**
     * Passing true enables the callback from the start, so it handles every back press while it is
     * registered.
     */
    private val backCallback = object : OnBackPressedCallback(
        true
    ) {
        override fun handleOnBackPressed() {
            close()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so a
        // recreated view does not register duplicate callbacks.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            fitsSystemWindows = true
            setContent {
                val state by viewModel.state.collectAsStateWithLifecycle()
                // Any event from the view model closes the screen.
                LaunchedEffect(Unit) {
                    viewModel.events.collect { close() }
                }
                drawSettingsScreen(
                    state = state,
                    onBack = ::close,
                    onSelectMode = viewModel::selectMode,
                    onUpdateMultiplier = viewModel::updateMultiplier,
                    onUpdatePercent = viewModel::updatePercent,
                    onSave = { viewModel.save() },
                )
            }
        }
    }

    /**
     * Back press, the back action and view model events all close the screen through this method.
     */
    private fun close() {
        parentFragmentManager.popBackStack()
    }
}
