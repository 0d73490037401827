/*
 * Lets the user view and edit one exchange connection, with `EditConnectionViewModel` holding an
 * `EditConnectionState` that `renderState` redraws on every emission. Text watchers, the
 * margin-mode toggle, the activation switch and the color picker write changes back through
 * view-model setters or `updateState`, so the data loops from view to state to view. `renderState`
 * only rewrites inputs whose text differs, so that loop settles instead of repeating. Color
 * selection runs through a child bottom sheet whose result reaches `onFragmentResult` via
 * `FragmentResultForwarder`. Account updates are reported to the parent with a fragment result.
 */
package com.syvaria.trading.ui.fragment.connection.edit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import bottomsheet.BaseBottomSheetDialog
import picker.ColorPickerBottomSheet
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.FragmentResultListener
import com.core.presentation.ViewState
import com.domain.exception.ValidateException
import com.syvaria.trading.databinding.ApiKeyExpirationAlertItemBinding
import com.syvaria.trading.databinding.FragmentEditConnectionBinding
import alerts.presentation.AccountUiData
import alerts.presentation.ActivationState
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.apikey.EditConnectionState
import editconnection.EditConnectionViewModel
import app.lifecycle.applyLoadingState
import app.lifecycle.collectWithLifecycle
import extensions.hideKeyboard
import app.lifecycle.onTextChanged2
import app.lifecycle.requireValue
import app.lifecycle.setThrottledClickListener
import keyboard.keyboardVisibilityFlow
import app.trading.MarginMode
import com.syvaria.trading.R
import app.resources2.ViewIds
import app.trading2.keepSoftInputResize

class EditConnectionFragment : BaseVmFragment<EditConnectionViewModel, FragmentEditConnectionBinding>(), FragmentResultListener {

    /**
     * Scrolls the scroll view vertically to `hostLayout`'s top offset within its parent.
     */
    class ScrollToTopRunnable(private val binding: FragmentEditConnectionBinding) : Runnable {
        override fun run() {
            binding.scrollView.smoothScrollTo(0, binding.hostLayout.top)
        }
    }

    // Hands results of the child dialog back to the fragment's own result handling.
    class FragmentResultForwarder(private val fragment: Fragment) : androidx.fragment.app.FragmentResultListener {
        /**
         * If the wrapped fragment does not implement the presentation `FragmentResultListener`,
         * the result is dropped without any error.
         */
        override fun onFragmentResult(key: String, bundle: Bundle) {
            (fragment as? FragmentResultListener)?.onFragmentResult(key, bundle)
        }
    }

    /**
     * Both values are lazy and are first read after the fragment is attached. `selectedAccount` is
     * null when the argument is missing or is not an `AccountUiData`.
     */
    private val defaultName: String by lazy { resolveDefaultName() }
    private val selectedAccount: AccountUiData? by lazy { readSelectedAccount() }

    /**
     * The switch is not flipped here. It changes only when `renderState` sets `isChecked` from the
     * updated state.
     */
    private fun setConnectionActivated(checked: Boolean) {
        val state = if (checked) ActivationState.ACTIVATED else ActivationState.DE_ACTIVATED
        viewModel.updateState { applyActivationStatus(state, this) }
    }

    private fun applyActivationStatus(state: ActivationState, it: EditConnectionState) {
        it.state = state
    }

    /**
     * Hides the keyboard before asking the view model to `cancelAndUpdate`.
     */
    private fun saveConnection() = with(binding) {
        activity?.hideKeyboard()
        viewModel.cancelAndUpdate()
    }

    /**
     * On confirm, the selected account is passed to `saveAccount`. Without an account the
     * confirmation does nothing.
     */
    private fun confirmDeleteConnection() {
        showConfirmDialogForFragment(defaultName) {
            selectedAccount?.let { account ->
                viewModel.saveAccount(account)
            }
        }
    }

    private fun resolveDefaultName(): String {
        return getString(R.string.deleteConnectionTitle)
    }

    private fun notifyAccountUpdated() {
        // Sends an empty bundle, so listeners can rely only on the key "account updated".
        setFragmentResult("account updated", bundleOf())
    }

    private fun onColorPicked(result: Bundle) {
        // A missing "color bundle" entry falls back to a fixed hex color.
        val color = result.getString("color bundle") ?: "#EEAA3C"
        viewModel.updateState { applyColor(color, this) }
    }

    private fun applyColor(color: String, it: EditConnectionState) {
        it.color = color
    }

    private fun showValidationError(data: ValidateException) {
        showErrorDialogForFragment(data.messageText)
    }

    /**
     * The 50 ms delay gives the layout time to settle before scrolling. Callers ignore the
     * returned runnable, so the scroll is never cancelled.
     */
    private fun scrollToTop(): Runnable {
        val binding = binding
        val runnable = ScrollToTopRunnable(binding)
        binding.scrollView.postDelayed(runnable, 50)
        return runnable
    }

    /**
     * Visibility follows `alertVisible` alone. The message text is only set when expiration info
     * exists, otherwise the previous text stays.
     */
    private fun updateExpirationAlert(state: EditConnectionState) {
        val alertBinding: ApiKeyExpirationAlertItemBinding = binding.apiKeyAlert
        val info = state.apiKeyExpiration
        val showAlert = state.alertVisible
        alertBinding.root.visibility = if (showAlert) View.VISIBLE else View.GONE

        if (showAlert && info != null) {
            // A non-null `errorMessage` takes precedence. After that, expired wins over invalid,
            // so info that is both expired and invalid shows the expired text. In the remaining
            // case a null `deadlineDay` becomes 0 days.
            alertBinding.messageText.text = info.errorMessage ?: when {
                info.isExpired -> getString(R.string.apiKeyExpiredAlert, state.displayName)
                info.isInvalid -> getString(R.string.apiKeyInvalidAlert, state.displayName)
                else -> getString(R.string.apiKeyExpiresAlert, state.displayName, info.deadlineDay ?: 0)
            }
            // The listener is set again on every render and starts a refresh instead of hiding the
            // view directly.
            alertBinding.iconImage.setThrottledClickListener {
                dismissExpirationAlert()
            }
        }
    }

    private fun dismissExpirationAlert() {
        viewModel.startRefreshing()
    }

    private fun setupClickListeners() {
        val binding = binding
        binding.actionBar.setBackClickListener {
            popBackStack()
        }
        binding.saveButton.setThrottledClickListener {
            saveConnection()
        }
        binding.avatarImage.setThrottledClickListener {
            showColorPicker()
        }
        binding.deleteConnection.setThrottledClickListener {
            confirmDeleteConnection()
        }
        // Each input's watcher pushes its text into the view model, and `renderState` writes back
        // `displayName`, `publicKey`, `privateKey` and `passphrase` into these same four inputs in
        // that order.
        binding.passphraseInput.onTextChanged2 { text ->
            viewModel.setKeyName(text)
        }
        binding.keyInput.onTextChanged2 { text ->
            viewModel.setKeyRegion(text)
        }
        binding.secretInput.onTextChanged2 { text ->
            viewModel.setPrivateKey(text)
        }
        binding.footerInput.onTextChanged2 { text ->
            viewModel.setPassphrase(text)
        }
        // The listener fires for both checking and unchecking. Only the checked event for a mode
        // that differs from the state updates it, so `check()` called from `renderState` with the
        // current mode causes no write-back.
        binding.marginModeBinding.modeToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            val nextMode = if (checkedId == ViewIds.margin_mode_cross_button) {
                MarginMode.CROSS
            } else {
                MarginMode.ISOLATED
            }
            if (isChecked && viewModel.state.requireValue().marginMode != nextMode) {
                viewModel.updateState { applyMarginMode(nextMode, this) }
            }
        }
        // The requested value is the inverse of the switch's current checked state.
        binding.switcherHandler.setThrottledClickListener {
            setConnectionActivated(!binding.enableSwitch.isChecked)
        }
        val owner = requireActivity()
        val lifecycleOwner = viewLifecycleOwner
        // Every keyboard visibility change schedules a delayed scroll.
        owner.keyboardVisibilityFlow(lifecycleOwner) { _ ->
            scrollToTop()
        }
    }

    private fun applyMarginMode(nextMode: MarginMode, it: EditConnectionState) {
        it.marginMode = nextMode
    }

    private fun observeViewModel() {
        val viewModel = viewModel
        // A null state throws here through `!!`.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            renderState(state!!)
        }
        viewModel.expirationEvents.collectWithLifecycle(viewLifecycleOwner) { info ->
            showValidationError(info)
        }
        viewModel.accountInitialized.collectWithLifecycle(viewLifecycleOwner) {
            notifyAccountUpdated()
        }
    }

    private fun renderState(state: EditConnectionState) {
        val binding: FragmentEditConnectionBinding = binding
        val viewState: ViewState = state.viewState
        viewState.applyLoadingState(binding.loadingView)
        binding.saveButton.isEnabled = state.isSaveEnabled
        // The passphrase footer and the margin-mode group are shown only for connections whose
        // type reports `isTelrevex`.
        val isProvider = state.connection.connectionType.isTelrevex
        val visibility = if (isProvider) View.VISIBLE else View.GONE
        binding.footerLabel.visibility = visibility
        binding.footerLayout.visibility = visibility
        binding.marginModeBinding.root.visibility = visibility
        val margin = binding.marginModeBinding
        val checkedId = if (state.marginMode == MarginMode.CROSS) {
            ViewIds.margin_mode_cross_button
        } else {
            ViewIds.margin_mode_isolated_button
        }
        // Checking only on a mismatch avoids re-firing the toggle listener on each render.
        if (margin.modeToggleGroup.checkedButtonId != checkedId) {
            margin.modeToggleGroup.check(checkedId)
        }
        // Both margin buttons are locked while the view state is `Success`.
        margin.crossButton.isEnabled = state.viewState != ViewState.Success.INSTANCE
        margin.isolatedButton.isEnabled = state.viewState != ViewState.Success.INSTANCE
        binding.hostLayout.setStartIconDrawable(state.connection.connectionType.icon)
        // Unlike the inputs below, this field is set unconditionally on every render.
        binding.portInput.setText(state.connection.connectionType.exchangeName)
        setTextIfChanged(binding.passphraseInput, state.displayName)
        setTextIfChanged(binding.keyInput, state.publicKey)
        setTextIfChanged(binding.secretInput, state.privateKey)
        setTextIfChanged(binding.footerInput, state.passphrase)
        // `Color.parseColor` throws `IllegalArgumentException` if `state.color` is not a valid
        // color string.
        val parsedColor = Color.parseColor(state.color)
        binding.logoImage.setImageDrawable(ColorDrawable(parsedColor))
        binding.portLabel.setText(state.state.displayText)
        binding.enableSwitch.isChecked = (state.state == ActivationState.ACTIVATED)

        updateExpirationAlert(state)
    }

    private fun showColorPicker() {
        val dialogTag = "color picker"
        // Opening the picker while detached from an activity fails with `NoViewAttachedException`.
        if (activity == null) {
            throw NoViewAttachedException("Activity is null ${javaClass.name}")
        }
        val dialogName = ColorPickerBottomSheet::class.java.name
        val fragmentManager = childFragmentManager
        fragmentManager.findFragmentByTag(dialogName)
        // The sheet is instantiated by class name through the fragment factory with empty
        // arguments. It is only shown if it is a `BaseBottomSheetDialog`.
        val dialog = fragmentManager.fragmentFactory.instantiate(context!!.classLoader, dialogName)
        dialog.arguments = bundleOf()
        if (dialog is BaseBottomSheetDialog<*>) {
            dialog.showDialog(fragmentManager, dialogName)
        }
        // This registration replaces any earlier listener for the "color picker" key and is bound
        // to this fragment's lifecycle. Results reach `onFragmentResult` through the forwarder.
        fragmentManager.setFragmentResultListener(
            dialogTag,
            this,
            EditConnectionFragment.FragmentResultForwarder(this)
        )
    }

    private fun readSelectedAccount(): AccountUiData? {
        return arguments?.getSerializable("selected account bundle") as? AccountUiData
    }

    /**
     * Skipping equal text keeps the cursor where it is and stops the text watchers from sending
     * the same value back.
     */
    private fun setTextIfChanged(textView: TextView, value: String) {
        if (textView.text.toString() != value) {
            textView.text = value
        }
    }

    /**
     * Results with any other key are ignored.
     */
    override fun onFragmentResult(key: String, result: Bundle) {
        if (key == "color picker") {
            onColorPicked(result)
        }
    }

    /**
     * Clears focus from all four text inputs when the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        binding.keyInput.clearFocus()
        binding.secretInput.clearFocus()
        binding.footerInput.clearFocus()
        binding.passphraseInput.clearFocus()
    }

    /**
     * Observers are attached before `setApiKeyInfo` so the state it produces gets rendered. The
     * listeners are wired last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keepSoftInputResize()
        binding.scrollView.isVerticalScrollBarEnabled = false
        observeViewModel()
        selectedAccount?.let { account ->
            viewModel.setApiKeyInfo(account)
        }
        setupClickListeners()
    }
}
