/*
 * Hosts a two-page pager from AccountPagerAdapter, with positions and pending tabs that switch
 * pages. Count labels are filled by child fragments calling the OrdersPagerHandler methods. When
 * the "account access required" argument is true, the tabs and labels are hidden, swiping is
 * disabled and the pager is pinned to the top of its parent. A fragment result on the parent
 * manager refreshes every Refreshable child.
 */
package com.syvaria.trading.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.lifecycle.onPageSelected
import orders.OrdersPagerHandler
import common.Refreshable
import app.ui.AccountPagerAdapter
import com.core.presentation.BaseFragment
import com.syvaria.trading.databinding.FragmentOrdersPagerBinding

class OrdersPagerFragment : BaseFragment<FragmentOrdersPagerBinding>(), OrdersPagerHandler {

    companion object {
        /**
         * The key written here must match the one read by isAccessRequired.
         */
        fun newInstance(accessRequired: Boolean) = OrdersPagerFragment().apply {
            arguments = bundleOf("account access required" to accessRequired)
        }
    }

    /**
     * This is false when arguments are missing or lack the key.
     */
    val isAccessRequired get() =
        arguments?.getBoolean("account access required") == true

    override fun setOrdersCount(count: String) {
        binding.pendingHint.text = count
    }

    override fun setPositionsCount(count: String) {
        binding.positionsHint.text = count
    }

    /**
     * This lives on the fragment instance, so after a view recreation setupPager restores the last
     * selected page.
     */
    var currentPage = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        registerResultListener()

        binding.positionsHint.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.pendingHint.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.positionsTab.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.pendingTab.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }

        if (isAccessRequired) {
            binding.pager.isUserInputEnabled = false
            val tabsLayoutParams = binding.pager.layoutParams as ConstraintLayout.LayoutParams
            // -1 clears the below-the-tabs constraint, and 0, the parent id, ties the pager's top
            // to the parent's top.
            tabsLayoutParams.topToBottom = -1
            tabsLayoutParams.topToTop = 0
            tabsLayoutParams.topMargin = 0
            binding.pager.layoutParams = tabsLayoutParams
        }

        setupPager()
        bindTabClicks()
    }

    private fun bindTabClicks() {
        binding.positionsTab.setOnClickListener { binding.pager.currentItem = 0 }
        binding.pendingTab.setOnClickListener { binding.pager.currentItem = 1 }
    }

    private fun setupPager() {
        binding.pager.adapter = AccountPagerAdapter(this@OrdersPagerFragment, isAccessRequired)
        // A limit of 2 keeps both pages created off screen, so each child exists to set its count
        // and receive refresh.
        binding.pager.offscreenPageLimit = 2
        binding.pager.setPageTransformer(null)
        binding.pager.currentItem = currentPage
        binding.pager.onPageSelected { page: Int ->
            currentPage = page
            // Page 0 is positions and page 1 is pending, matching the indices used in
            // bindTabClicks.
            binding.positionsTab.isSelected = page == 0
            binding.pendingTab.isSelected = page == 1
        }
    }

    /**
     * Registration is tied to the view lifecycle, so the listener goes away with the view; the
     * result key and bundle are ignored.
     */
    private fun registerResultListener() = parentFragmentManager.setFragmentResultListener(
        "order accounts changed key", viewLifecycleOwner
    ) { _, _ ->
        // Refresh every child page that can reload its orders
        childFragmentManager
            .fragments
            .filterIsInstance<Refreshable>()
            .forEach {
                it.refresh()
            }
    }
}
