/*
 * Shows the user's balances in a list fed by the view model's balances flow, through
 * adapter.submitList. The list is refreshed when the view is created, on onRestart, and when an
 * "accounts changed key" result arrives. The hidden-balance flag is kept twice, as the icon's
 * selected state and in the view model, and toggleBalance keeps them in step. Tapping a row adds a
 * detail fragment on top and listens for its "balance toggle" result, which flips the same flag.
 */
package com.syvaria.trading.ui.fragment.balance

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import balance.BalanceViewModel
import com.core.navigation.InvalidFragmentTypeException
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.FragmentResultListener as FragmentResultHandler
import com.syvaria.trading.adapter.BalanceAdapter
import com.syvaria.trading.databinding.FragmentBalanceBinding
import com.syvaria.trading.ui.fragment.balance.detail.BalanceDetailFragment
import core.AnimRes
import app.base.AppComponent
import app.lifecycle.collectWithLifecycle
import app.common.Direction
import app.common.Operation

class BalanceFragment :
    BaseVmFragment<BalanceViewModel, FragmentBalanceBinding>(), FragmentResultHandler {

    /**
     * Lazy, so it is created on first use in setupRecycler; each row click passes that item's id
     * string to openDetail.
     */
    private val adapter by lazy {
        BalanceAdapter {
            openDetail(it)
        }
    }

    override fun onRestart() {
        super.onRestart()
        viewModel.refresh()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner, so the listener is removed with the view; only results set
        // on the parent manager reach it.
        registerResultListener()

        setupRecycler()
        observeBalances()
        setupToggle()

        viewModel.refresh()
    }

    /**
     * Key and bundle are ignored, so any result routed here flips the flag; the only route is the
     * "balance toggle" listener set in openDetail.
     */
    override fun onFragmentResult(
        key: String,
        result: Bundle
    ) {
        // Show/Hide balance  for all
        toggleBalance()
    }

    private fun setupRecycler() {

        binding.balanceList.adapter = adapter
    }

    private fun registerResultListener() {
        parentFragmentManager.setFragmentResultListener(
            "accounts changed key",
            viewLifecycleOwner
        ) { key, bundle ->
            onAccountsChanged(key, bundle)
        }
    }

    private fun onAccountsChanged(key: String, bundle: Bundle) {
        viewModel.refresh()
    }

    private fun observeBalances() {
        viewModel.balances()
            .collectWithLifecycle(viewLifecycleOwner) {
                adapter.submitList(it)
            }
    }

    /**
     * The icon is read first; for example, an unselected icon gives isHidden true, the icon
     * becomes selected, and the view model is told to hide, along with the items currently shown.
     */
    private fun toggleBalance() {
        val isHidden = !binding.icon.isSelected
        binding.icon.isSelected = isHidden

        viewModel.setBalanceHidden(
            isHidden,
            adapter.currentList
        )
    }

    private fun setupToggle() {
        binding.icon.setOnClickListener {
            onToggleClick(it)
        }

        // The icon is restored from the view model, so after recreation a toggle flips the stored
        // value, not a default.
        binding.icon.isSelected = viewModel.isBalanceHidden()
    }

    private fun onToggleClick(view: View) {
        toggleBalance()
    }

    private fun openDetail(
        id: String
    ) {
        val args = arrayOf<Pair<String, Any?>>(
            "balance data" to id,
            "has back data" to true
        )
        val resultListenerKeys = arrayOf("balance toggle")
        val direction = Direction.LEFT_TO_RIGHT
        val containerId = AppComponent.instance.navigation.containerId
        val operation = Operation.ADD

        val activity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = activity.supportFragmentManager
        val name = BalanceDetailFragment::class.java.name
        // The lookup result is dropped, so each tap adds a fresh detail instance even when one
        // with this tag already exists.
        fragmentManager.findFragmentByTag(name)

        val detailFragment = fragmentManager.fragmentFactory.instantiate(activity.classLoader, name)
        detailFragment.arguments = bundleOf(*args)

        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        when (direction) {
            Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                AnimRes.horizontalEnter,
                AnimRes.horizontalExit,
                AnimRes.horizontalPopEnter,
                AnimRes.horizontalPopExit
            )
            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.verticalEnter,
                AnimRes.verticalExit,
                AnimRes.verticalPopEnter,
                AnimRes.verticalPopExit
            )
        }
        // Add keeps this fragment beneath the detail; the back stack entry lets a back press
        // remove the detail again.
        transaction.add(containerId, detailFragment, name)
        transaction.addToBackStack(name)
        transaction.commit()

        // Results are delivered only to fragments that can handle them
        val fragment: Fragment = this
        // Set on the activity's manager, where the detail lives; a new registration under the same
        // key replaces the one from an earlier open.
        activity.supportFragmentManager.setFragmentResultListener(
            resultListenerKeys[0],
            viewLifecycleOwner,
            FragmentResultListener { key, bundle ->
                if (fragment !is FragmentResultHandler) {
                    throw InvalidFragmentTypeException("Result callback is available only in BaseFragment subclasses")
                }
                fragment.onFragmentResult(key, bundle)
            }
        )
    }
}
