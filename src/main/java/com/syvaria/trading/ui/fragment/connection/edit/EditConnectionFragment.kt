package com.syvaria.trading.ui.fragment.connection.edit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import app.base.BaseBindingDialogFragment
import picker.ColorPickerBottomSheet
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseVmFragment
import com.core.presentation.FragmentResultCallback
import com.core.presentation.ViewState
import com.domain.exception.ValidateException
import com.syvaria.trading.databinding.ApiKeyExpirationAlertItemBinding
import com.syvaria.trading.databinding.FragmentEditConnectionBinding
import connection.ConnectionAccount
import connection.ConnectionStatus
import dialogs.showConfirmDialogForFragmentDefaults
import dialogs.showErrorDialogForFragmentDefaults
import app.apikey.EditConnectionState
import editconnection.EditConnectionViewModel
import extensions.applyLoadingState
import extensions.collectWithLifecycle
import extensions.hideKeyboard
import extensions.onTextChanged2
import extensions.requireValue
import extensions.setOnSafeClickListener
import keyboard.onKeyboardVisibilityChanged
import app.trading.MarginMode
import resources.Strings
import app.resources2.ViewIds
import softinput.keepSoftInputResize

class EditConnectionFragment : BaseVmFragment<EditConnectionViewModel, FragmentEditConnectionBinding>() {

    class ScrollToTopRunnable(private val binding: FragmentEditConnectionBinding) : Runnable {
        override fun run() {
            // Scrolls so the top of hostLayout sits at the top of the scroll view.
            binding.connectionScroll.smoothScrollTo(0, binding.hostLayout.top)
        }
    }

    // Hands results of the child dialog back to the fragment's own result handling.
    class FragmentResultForwarder(private val fragment: Fragment) : androidx.fragment.app.FragmentResultListener {
        override fun onFragmentResult(key: String, bundle: Bundle) {
            (fragment as? FragmentResultCallback)?.onFragmentResult(key, bundle)
        }
    }

    /**
     * Lazy because getString needs an attached context, so the first read must happen after
     * attach.
     */
    private val defaultName: String by lazy { resolveDefaultName() }
    /**
     * Read once from arguments. This is null when the entry is missing or not a ConnectionAccount,
     * which also makes the delete confirmation do nothing.
     */
    private val selectedAccount: ConnectionAccount? by lazy { readSelectedAccount() }

    private fun setConnectionActivated(checked: Boolean) {
        val state = if (checked) ConnectionStatus.ACTIVATED else ConnectionStatus.DE_ACTIVATED
        viewModel.updateState { applyActivationStatus(state, this) }
    }

    private fun applyActivationStatus(state: ConnectionStatus, it: EditConnectionState) {
        it.activationState = state
    }

    private fun saveConnection() = with(binding) {
        activity?.hideKeyboard()
        viewModel.cancelAndUpdate()
    }

    private fun confirmDeleteConnection() {
        showConfirmDialogForFragmentDefaults(defaultName) {
            selectedAccount?.let { account ->
                viewModel.saveAccount(account)
            }
        }
    }

    private fun resolveDefaultName(): String {
        return getString(Strings.deleteConnectionTitle)
    }

    private fun notifyAccountUpdated() {
        // The bundle is empty; the result key alone signals the update.
        setFragmentResult("account updated", bundleOf())
    }

    private fun onColorPicked(result: Bundle) {
        // A result without the "color bundle" entry falls back to this fixed colour rather than
        // leaving the old one.
        val color = result.getString("color bundle") ?: "#EEAA3C"
        viewModel.updateState { applyColor(color, this) }
    }

    private fun applyColor(color: String, it: EditConnectionState) {
        it.color = color
    }

    private fun showValidationError(data: ValidateException) {
        showErrorDialogForFragmentDefaults(data.message)
    }

    private fun scrollToTop(): Runnable {
        val binding = binding
        val runnable = ScrollToTopRunnable(binding)
        // Runs 50 ms later on the view's message queue. The returned runnable can be passed to
        // removeCallbacks to cancel it.
        binding.connectionScroll.postDelayed(runnable, 50)
        return runnable
    }

    private fun updateExpirationAlert(state: EditConnectionState) {
        val alertBinding: ApiKeyExpirationAlertItemBinding = binding.apiKeyAlert
        val info = state.apiKeyExpiration
        val showAlert = state.alertVisible
        // Visibility follows alertVisible alone. The text and close action are set only when
        // expiration info is present.
        alertBinding.root.visibility = if (showAlert) View.VISIBLE else View.GONE

        if (showAlert && info != null) {
            // An error message from the server wins over the expired and invalid flags. A missing
            // deadline day is shown as 0.
            alertBinding.messageText.text = info.errorMessage ?: when {
                info.isExpired -> getString(Strings.apiKeyExpiredAlert, state.name)
                info.isInvalid -> getString(Strings.apiKeyInvalidAlert, state.name)
                else -> getString(Strings.apiKeyExpiresAlert, state.name, info.deadlineDay ?: 0)
            }
            alertBinding.closeAlert.setOnSafeClickListener {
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
        binding.saveButton.setOnSafeClickListener {
            saveConnection()
        }
        binding.colorPickerView.setOnSafeClickListener {
            showColorPicker()
        }
        binding.deleteConnection.setOnSafeClickListener {
            confirmDeleteConnection()
        }
        binding.nameEdit.onTextChanged2 { text ->
            viewModel.setKeyName(text)
        }
        binding.publicKeyEdit.onTextChanged2 { text ->
            viewModel.setKeyRegion(text)
        }
        binding.privateKeyEdit.onTextChanged2 { text ->
            viewModel.setPrivateKey(text)
        }
        binding.passphraseEdit.onTextChanged2 { text ->
            viewModel.setPassphrase(text)
        }
        binding.marginModeBinding.modeToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            val nextMode = if (checkedId == ViewIds.crossMarginButton) {
                MarginMode.CROSS
            } else {
                MarginMode.ISOLATED
            }
            // The group reports both the newly checked and the unchecked button. Only the checked
            // one is used, and nothing happens when the state already holds that mode, as after
            // renderState calls check().
            if (isChecked && viewModel.state.requireValue().marginMode != nextMode) {
                viewModel.updateState { applyMarginMode(nextMode, this) }
            }
        }
        binding.switcherHandler.setOnSafeClickListener {
            // Requests the opposite of what the switch shows now. The switch itself only changes
            // when renderState sees the new activation state.
            setConnectionActivated(!binding.enableSwitch.isChecked)
        }
        val owner = requireActivity()
        val lifecycleOwner = viewLifecycleOwner
        owner.onKeyboardVisibilityChanged(lifecycleOwner) { _ ->
            scrollToTop()
        }
    }

    private fun applyMarginMode(nextMode: MarginMode, it: EditConnectionState) {
        it.marginMode = nextMode
    }

    private fun observeViewModel() {
        val viewModel = viewModel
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
        binding.saveButton.isEnabled = state.saveEnabled
        // Secret fields and margin mode are shown only for connection types where isEnabled is
        // true.
        val isProvider = state.account.connectionType.isEnabled
        val visibility = if (isProvider) View.VISIBLE else View.GONE
        binding.secretLabel.visibility = visibility
        binding.secretLayout.visibility = visibility
        binding.marginModeBinding.root.visibility = visibility
        val margin = binding.marginModeBinding
        val checkedId = if (state.marginMode == MarginMode.CROSS) {
            ViewIds.crossMarginButton
        } else {
            ViewIds.isolatedMarginButton
        }
        // check() fires the toggle group's checked listener, so it is called only when the checked
        // button differs; the listener's own guard then stops the change from looping back into
        // the state.
        if (margin.modeToggleGroup.checkedButtonId != checkedId) {
            margin.modeToggleGroup.check(checkedId)
        }
        // Both margin buttons are disabled while viewState is Success and enabled in every other
        // state.
        margin.crossButton.isEnabled = state.viewState != ViewState.Success
        margin.isolatedButton.isEnabled = state.viewState != ViewState.Success
        binding.passphraseLayout.setStartIconDrawable(state.account.connectionType.icon)
        binding.footerInput.setText(state.account.connectionType.label)
        setTextIfChanged(binding.nameEdit, state.name)
        setTextIfChanged(binding.publicKeyEdit, state.publicKey)
        setTextIfChanged(binding.privateKeyEdit, state.privateKey)
        setTextIfChanged(binding.passphraseEdit, state.passphrase)
        // Color.parseColor throws IllegalArgumentException for a malformed string, so state.color
        // must always hold a colour string such as "#EEAA3C".
        val parsedColor = Color.parseColor(state.color)
        binding.logoImage.setImageDrawable(ColorDrawable(parsedColor))
        binding.footerLabel.text = state.activationState.displayText
        binding.enableSwitch.isChecked = (state.activationState == ConnectionStatus.ACTIVATED)

        updateExpirationAlert(state)
    }

    private fun showColorPicker() {
        val dialogTag = "color picker"
        // Fails fast with NoViewAttachedException instead of opening the picker with no activity.
        if (activity == null) {
            throw NoViewAttachedException("Activity is null ${javaClass.name}")
        }
        val dialogName = ColorPickerBottomSheet::class.java.name
        val fragmentManager = childFragmentManager
        fragmentManager.findFragmentByTag(dialogName)
        val dialog = fragmentManager.fragmentFactory.instantiate(context!!.classLoader, dialogName)
        dialog.arguments = bundleOf()
        if (dialog is BaseBindingDialogFragment) {
            dialog.showDialog(fragmentManager, dialogName)
        }
        // The key must match the one checked in onFragmentResult. With this fragment as lifecycle
        // owner, results arrive only while it is at least STARTED.
        fragmentManager.setFragmentResultListener(
            dialogTag,
            this,
            EditConnectionFragment.FragmentResultForwarder(this)
        )
    }

    private fun readSelectedAccount(): ConnectionAccount? {
        return arguments?.getSerializable("selected account bundle") as? ConnectionAccount
    }

    /**
     * Writing the same text again would restart the text watcher, which pushes the value back to
     * the view model, and would reset the cursor while the user types.
     */
    private fun setTextIfChanged(textView: TextView, value: String) {
        if (textView.text.toString() != value) {
            textView.text = value
        }
    }

    override fun onFragmentResult(key: String, result: Bundle) {
        if (key == "color picker") {
            onColorPicked(result)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.publicKeyEdit.clearFocus()
        binding.privateKeyEdit.clearFocus()
        binding.passphraseEdit.clearFocus()
        binding.nameEdit.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keepSoftInputResize()
        binding.connectionScroll.isVerticalScrollBarEnabled = false
        observeViewModel()
        // setApiKeyInfo is called only when an account came with the arguments.
        selectedAccount?.let { account ->
            viewModel.setApiKeyInfo(account)
        }
        setupClickListeners()
    }
}
