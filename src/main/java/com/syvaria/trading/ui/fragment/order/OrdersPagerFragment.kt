package com.syvaria.trading.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import extensions.onPageSelected
import orders.OrdersPagerHandler
import orders.OrdersRefreshable
import app.ui.AccountPagerAdapter
import com.core.presentation.BaseFragment
import com.syvaria.trading.databinding.FragmentOrdersPagerBinding

class OrdersPagerFragment : BaseFragment<FragmentOrdersPagerBinding>(), OrdersPagerHandler {

    companion object {
        fun newInstance(accessRequired: Boolean) = OrdersPagerFragment().apply {
            arguments = bundleOf("account access required" to accessRequired)
        }
    }

    val isAccessRequired get() =
        arguments?.getBoolean("account access required") == true

    override fun setOrdersCount(count: String) {
        binding.ordersCountText.text = count
    }

    override fun setPositionsCount(count: String) {
        binding.positionsCountText.text = count
    }

    var currentPage = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)

        registerResultListener()

        binding.positionsCountText.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.ordersCountText.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.positionsTitle.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }
        binding.ordersTitle.visibility = if (isAccessRequired) { View.GONE } else { View.VISIBLE }

        if (isAccessRequired) {
            binding.pager.isUserInputEnabled = false
            val tabsLayoutParams = binding.pager.layoutParams as ConstraintLayout.LayoutParams
            tabsLayoutParams.i = -1
            tabsLayoutParams.h = 0
            tabsLayoutParams.topMargin = 0
            binding.pager.layoutParams = tabsLayoutParams
        }

        setupPager()
        bindTabClicks()
    }

    private fun bindTabClicks() {
        binding.positionsTitle.setOnClickListener { binding.pager.currentItem = 0 }
        binding.ordersTitle.setOnClickListener { binding.pager.currentItem = 1 }
    }

    private fun setupPager() {
        binding.pager.adapter = AccountPagerAdapter(this@OrdersPagerFragment, isAccessRequired)
        binding.pager.offscreenPageLimit = 2
        binding.pager.setPageTransformer(null)
        binding.pager.currentItem = currentPage
        binding.pager.onPageSelected { page: Int ->
            currentPage = page
            binding.positionsTitle.isSelected = page == 0
            binding.ordersTitle.isSelected = page == 1
        }
    }

    private fun registerResultListener() = parentFragmentManager.setFragmentResultListener(
        "order accounts changed key", viewLifecycleOwner
    ) { _, _ ->
        // Refresh every child page that can reload its orders
        childFragmentManager
            .fragments
            .filterIsInstance<OrdersRefreshable>()
            .forEach {
                it.refresh()
            }
    }
}
