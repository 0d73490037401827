/*
 * Shows the detail screen for one balance: a header with a connection icon, a name and a tinted
 * tick, a total, and a list of items, all drawn from the view model's state. The id given to
 * newInstance is read lazily from the arguments and passed to load when the view is created and
 * again in onRestart. Each emitted state is rendered only while the view lifecycle is at least
 * RESUMED. Tapping the icon flips the view model's flag, updates the icon and posts a fragment
 * result.
 */
package com.syvaria.trading.ui.fragment.balance.detail

import alerts.presentation.BalanceDetailUiData
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import app.analytics.Analytics
import app.lifecycle.collectWithLifecycle
import app.lifecycle.setThrottledClickListener
import app.resources2.ChartDrawables
import app.trading.LoadState
import app.ui.BalanceAdapter2
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.databinding.FragmentBalanceDetailBinding
import com.syvaria.trading.presentation.balance.detail.BalanceDetailViewModel

class BalanceDetailFragment : BaseVmFragment<BalanceDetailViewModel, FragmentBalanceDetailBinding>() {

  private val adapter: BalanceAdapter2 by lazy {
    BalanceAdapter2()
  }

  private val balanceData: String by lazy {
    // With no arguments or no id, an empty string is still passed to load.
    arguments?.getString(BALANCE_DATA_ARG).orEmpty()
  }

  private val hasBack: Boolean by lazy {
    // True is used only when there is no arguments bundle at all; a bundle without the key makes
    // getBoolean return false.
    arguments?.getBoolean(HAS_BACK_ARG) ?: true
  }

  override fun onRestart() {
    viewModel.load(balanceData)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    setBacPressDispatcher(hasBack)
    super.onViewCreated(view, savedInstanceState)
    observeState()
    binding.root.fitsSystemWindows = false
    // The placeholder shows until a state with COMPLETE arrives, so the first frame never shows
    // empty text.
    binding.skeletonLayout.showSkeleton()
    setupViews()
    viewModel.load(balanceData)
  }

  private fun observeState() {
    viewModel.uiState.collectWithLifecycle(viewLifecycleOwner, Lifecycle.State.RESUMED) {
      render(it)
    }
  }

  private fun render(it: BalanceDetailUiData?) {
    // A null state leaves every view as it was.
    if (it == null) return

    when (it.balanceState) {
      LoadState.LOADING -> binding.skeletonLayout.showSkeleton()
      LoadState.COMPLETE -> binding.skeletonLayout.showOriginal()
    }

    binding.titleText.text = it.displayTotal
    adapter.submitList(it.items)
    bindHeader(it)
  }

  private fun bindHeader(it: BalanceDetailUiData) = binding.detailText.run {
    val leftIcon = ContextCompat.getDrawable(getAppContext(), it.connectionType.icon)
    val tickIcon = createTintedIcon(it.color)

    setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, tickIcon, null)
    text = it.displayName
  }

  private fun createTintedIcon(color: String): Drawable {
    // Tinting the wrapped copy colours only this header icon; parseColor throws on strings it
    // cannot read, while "#FF0000" gives red.
    val icon = ContextCompat.getDrawable(getAppContext(), ChartDrawables.ic_tick)!!
    return DrawableCompat.wrap(icon).apply {
      DrawableCompat.setTint(this, Color.parseColor(color))
    }
  }

  private fun setupViews() = binding.run {
    updateBackVisibility()
    icon.isSelected = viewModel.isToggled()
    list.adapter = adapter
    imageView.setThrottledClickListener { onBackClick() }
    icon.setOnClickListener { onToggleClick() }
  }

  // The back icon keeps its space in the layout when hidden
  private fun updateBackVisibility() {
    binding.imageView.visibility = if (hasBack) View.VISIBLE else View.INVISIBLE
  }

  private fun onBackClick() {
    popBackStack()
  }

  private fun onToggleClick() {
    toggleSelection()
  }

  private fun toggleSelection() {
    // The new value comes from the view model, not the view, so the icon and the stored flag stay
    // in step; the result is posted before the flag is saved.
    val isSelected = !viewModel.isToggled()
    binding.icon.isSelected = isSelected
    setFragmentResult(BALANCE_TOGGLE_RESULT, Analytics.resultBundle())
    viewModel.setToggled(isSelected)
  }

  companion object {

    private const val BALANCE_DATA_ARG = "balance data"
    private const val HAS_BACK_ARG = "has back data"
    private const val BALANCE_TOGGLE_RESULT = "balance toggle"

    fun newInstance(id: String, hasBack: Boolean) = BalanceDetailFragment().apply {
      arguments = bundleOf(
        BALANCE_DATA_ARG to id,
        HAS_BACK_ARG to hasBack,
      )
    }
  }

}
