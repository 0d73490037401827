/*
 * Shows the list of connection types and returns the one the user picks to whoever opened this
 * screen. The filter type, request key and setup origin all come from the fragment arguments. Each
 * emission of the view model's connections flow makes the adapter reload the filtered list. Picks
 * go back through setFragmentResult, but only for types the view model supports. When the view
 * model allows logging out, the log-out action button and the back press both log out instead of
 * navigating back.
 */
package com.syvaria.trading.ui.fragment.connection.list

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.adapter.ConnectionAdapter
import com.syvaria.trading.databinding.FragmentConnecyionListBinding
import connectionlist.ConnectionSetupOrigin
import connectionlist.ConnectionTypeListViewModel
import app.trading.ConnectionType
import alerts.presentation.ConnectionUiData
import app.lifecycle.collectWithLifecycle
import app.lifecycle.setThrottledClickListener
import com.syvaria.trading.R

class ConnectionTypeListFragment : BaseVmFragment<ConnectionTypeListViewModel, FragmentConnecyionListBinding>() {

    /**
     * Lazy, so the arguments are read on first use; a missing key gives an empty string.
     */
    private val requestKey by lazy {
        readRequestKey()
    }

    /**
     * Null when the argument is absent or is not a ConnectionType; that null is passed on to
     * getConnections.
     */
    private val connectionType by lazy {
        readConnectionType()
    }

    private fun deliverSelectedType(data: ConnectionUiData) {
        // An unsupported pick is dropped silently: no result is set and the screen stays open.
        val isSupportedType = viewModel.isSupported(data.connectionType)
        if (!isSupportedType)
            return

        // The result uses the same key name that readConnectionType reads from the arguments.
        setFragmentResult(requestKey, bundleOf("connection type bundle" to data))
    }

    private fun setupList(type: ConnectionType?) {
        val adapter = ConnectionAdapter(::deliverSelectedType)
        // Every emission only triggers a refresh; the list itself comes from the view model.
        viewModel.connections.collectWithLifecycle(viewLifecycleOwner) {
            adapter.submitList(viewModel.getConnections(type))
        }
        binding.recyclerView.adapter = adapter
    }

    private fun updateViews() {
        // The back arrow and the action button are exclusive: when canLogOut is true the button
        // shows and the back arrow is hidden.
        binding.actionBar.setHasBack(!viewModel.canLogOut())
        binding.actionButton.isVisible = viewModel.canLogOut()
        binding.actionButton.setText(R.string.account_action_exit)
    }

    /**
     * Falls back to SETTINGS when the argument is missing or is not a ConnectionSetupOrigin.
     */
    private fun getSetupOrigin() = arguments?.getSerializable("connection setup origin")
                                                    as? ConnectionSetupOrigin ?: ConnectionSetupOrigin.SETTINGS

    private fun setupClickListeners() {
        binding.actionButton.setThrottledClickListener { viewModel.logOut() }
        binding.actionBar.setBackClickListener { dispatchBackPressed() }
    }

    private fun readRequestKey(): String {
        return arguments?.getString("req key bundle") ?: ""
    }

    private fun readConnectionType(): ConnectionType? {
        return (arguments?.getSerializable("connection type bundle")) as? ConnectionType
    }

    override fun dispatchBackPressed() {
        if (viewModel.canLogOut()) {
            viewModel.logOut()
        } else {
            super.dispatchBackPressed()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The origin is handed to the view model before updateViews asks canLogOut.
        viewModel.setOrigin(getSetupOrigin())
        updateViews()

        super.onViewCreated(view, savedInstanceState)
        setupList(connectionType)
        setupClickListeners()
    }
}
