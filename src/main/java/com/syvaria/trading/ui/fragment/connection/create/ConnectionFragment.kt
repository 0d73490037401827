/*
 * Runs a form for creating a connection: the user picks a connection type from a list screen, a
 * logo color from a bottom sheet, a margin mode and credentials, then saves. All form values live
 * in the AccountViewModel state. Each input writes to that state through updateState, and
 * renderState redraws the views from each new state, writing text back only when it differs. Child
 * screens reply through fragment results that onFragmentResult routes by key. The view model's
 * errors and messages flows end in an error dialog or in an "account" result carrying the new
 * account id.
 */
package com.syvaria.trading.ui.fragment.connection.create

import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.keepSoftInputResize
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.postDelayed
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import bottomsheet.BaseBottomSheetDialog
import com.core.navigation.InvalidFragmentTypeException
import com.core.navigation.NoViewAttachedException
import com.core.presentation.FragmentResultListener
import com.core.presentation.BaseVmFragment
import com.core.presentation.ViewState
import com.domain.exception.ValidateException
import com.google.android.material.button.MaterialButtonToggleGroup
import com.syvaria.trading.databinding.FragmentConnectionBinding
import com.syvaria.trading.ui.fragment.connection.list.ConnectionTypeListFragment
import app.dialog.showErrorDialogForFragment
import app.lifecycle.applyLoadingState
import app.lifecycle.collectWithLifecycle
import extensions.hideKeyboard
import app.lifecycle.onTextChanged2
import app.lifecycle.requireValue
import app.lifecycle.setThrottledClickListener
import keyboard.keyboardVisibilityFlow
import alerts.presentation.ConnectionUiData
import app.common.Direction
import app.common.Operation
import org.koin.android.ext.android.inject
import picker.ColorPickerBottomSheet
import app.resources2.ViewIds
import core.AnimRes
import app.base.AppComponent
import app.trading.MarginMode
import app.account.viewmodel.AccountState
import app.account.viewmodel.AccountViewModel

/**
 * Implements FragmentResultListener so both result listeners registered below can forward into
 * onFragmentResult.
 */
class ConnectionFragment : BaseVmFragment<AccountViewModel, FragmentConnectionBinding>(), FragmentResultListener {

    /**
     * Reached through onFragmentResult when the type list replies under this class name. The hard
     * cast throws if the bundle lacks a ConnectionUiData under that key. loadConnection then
     * replaces the type and resets the name before popBackStack is called.
     */
    private fun onConnectionTypeResult(result: Bundle) {
        val uiData = result.getSerializable("connection type bundle") as ConnectionUiData
        loadConnection(uiData)
        popBackStack()
    }

    // Connection type passed in by the caller, if any
    private val connectionType by lazy {
        // The safe cast yields null when the argument is missing or of another type, and
        // onViewCreated then loads nothing.
        val serializable = arguments?.getSerializable("connection type bundle")
        serializable as? ConnectionUiData
    }
    private val analytics by inject<AnalyticsTracker>()

    /**
     * Runs for every state emission. Color.parseColor throws IllegalArgumentException if
     * state.color is not a parseable color string.
     */
    private fun renderState(state: AccountState) = binding.run {
        state.viewState.applyLoadingState(loadingView)
        val logoColor = Color.parseColor(state.color)
        logoImage.setImageDrawable(ColorDrawable(logoColor))
        saveButton.isEnabled = state.isSaveEnabled
        // Passphrase fields and the margin mode section are shown only for types whose isTelrevex
        // is true, and take no space otherwise.
        val credentialsViewVisibility = when (state.connectionUiData.connectionType.isTelrevex) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        passphraseLabel.visibility = credentialsViewVisibility
        passphraseLayout.visibility = credentialsViewVisibility
        marginModeBinding.root.visibility = credentialsViewVisibility
        with(marginModeBinding) {
            val buttonId = when (state.marginMode) {
                MarginMode.CROSS -> ViewIds.margin_mode_cross_button
                else -> ViewIds.margin_mode_isolated_button
            }
            // check() fires the group's OnButtonCheckedListener, so it is called only when the
            // shown button differs; onMarginModeChecked would store nothing for the echo anyway,
            // since the mode already matches.
            if (modeToggleGroup.checkedButtonId != buttonId) {
                modeToggleGroup.check(buttonId)
            }
            // While viewState is Loading, both margin buttons stay disabled, so the mode cannot
            // change while the save runs.
            crossButton.isEnabled = state.viewState != ViewState.Loading.INSTANCE
            isolatedButton.isEnabled = state.viewState != ViewState.Loading.INSTANCE
        }
        // The host field is rewritten on every render from the type's icon and its exchangeName
        // resource.
        hostLayout.setStartIconDrawable(state.connectionUiData.connectionType.icon)
        hostInput.setText(state.connectionUiData.connectionType.exchangeName)
        // Writing back only on a difference keeps the cursor in place while typing, and stops each
        // keystroke from being set again into the field it came from.
        if (titleInput.text.toString() != state.name)
            titleInput.setText(state.name)
    }

    /**
     * Throws NoViewAttachedException when detached. The sheet lives in the child fragment manager.
     * Registering the "color picker" listener on each open replaces the earlier one for that key,
     * and replies go through onFragmentResult to onColorPicked.
     */
    private fun openColorPicker() {
        val resultKeys = arrayOf("color picker")
        if (activity == null) {
            throw NoViewAttachedException("Activity is null " + javaClass.name)
        }
        val name = ColorPickerBottomSheet::class.java.name
        val fragmentManager = childFragmentManager
        fragmentManager.findFragmentByTag(name)
        val fragment = fragmentManager.fragmentFactory.instantiate(context!!.classLoader, name)
        fragment.arguments = bundleOf()
        // The sheet is shown only when the instantiated fragment is a BaseBottomSheetDialog, but
        // the result listener below is registered either way.
        if (fragment is BaseBottomSheetDialog<*>) {
            fragment.show(fragmentManager, name)
        }
        fragmentManager.setFragmentResultListener(resultKeys[0], this) { key, bundle ->
            val target: Fragment = this
            if (target is FragmentResultListener) {
                target.onFragmentResult(key, bundle)
            }
        }
    }

    /**
     * A reply without "color bundle" falls back to the default "#EEAA3C". The logo is updated at
     * once and the same string is stored, so later renders keep it.
     */
    private fun onColorPicked(result: Bundle) {
        val newColor = result.getString("color bundle") ?: "#EEAA3C"
        val drawable = ColorDrawable(Color.parseColor(newColor))
        binding.logoImage.setImageDrawable(drawable)
        viewModel.updateState { color = newColor }
    }

    private fun showError(error: ValidateException) {
        showErrorDialogForFragment(error.messageText)
    }

    /**
     * Fed by the view model's messages flow after a save. The id is published under the "account"
     * key through the parent fragment manager, and the analytics event carries no parameters.
     */
    private fun onAccountCreated(accountId: String) {
        analytics.logEvent(AnalyticsEvent.ADD_CONNECTION, emptyMap<String, String>())
        setFragmentResult("account", bundleOf("created account id" to accountId))
    }

    /**
     * Adds ConnectionTypeListFragment over this one in the app's navigation container, on the
     * activity's back stack under its class name. Its arguments carry the current type, this class
     * name as the request key that onFragmentResult matches, and the caller's "connection setup
     * origin" forwarded unchanged, null if absent.
     */
    private fun openExchangeTypeList() {
        activity?.hideKeyboard()
        val currentState = viewModel.state.requireValue().connectionUiData
        val resultKeys = arrayOf(ConnectionFragment::class.java.name)
        val args = arrayOf<Pair<String, Any?>>(
            "connection type bundle" to currentState.connectionType,
            "req key bundle" to ConnectionFragment::class.java.name,
            "connection setup origin" to arguments?.getSerializable("connection setup origin")
        )
        // direction is fixed here, so the when below always applies the left-to-right animation
        // set.
        val direction = Direction.LEFT_TO_RIGHT
        val containerId = AppComponent.instance.navigation.containerId
        val operation = Operation.ADD
        val hostActivity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = hostActivity.supportFragmentManager
        val name = ConnectionTypeListFragment::class.java.name
        fragmentManager.findFragmentByTag(name)
        val fragment = fragmentManager.fragmentFactory.instantiate(hostActivity.classLoader, name)
        fragment.arguments = bundleOf(*args)
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        when (direction) {
            Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                AnimRes.leftToRightEnter, AnimRes.leftToRightExit, AnimRes.leftToRightPopEnter, AnimRes.leftToRightPopExit
            )
            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.bottomToTopEnter, AnimRes.bottomToTopExit, AnimRes.bottomToTopPopEnter, AnimRes.bottomToTopPopExit
            )
        }
        // add rather than replace leaves this fragment and its view in place beneath the list, so
        // the form keeps its state across the round trip.
        transaction.add(containerId, fragment, name)
        transaction.addToBackStack(name)
        transaction.commit()
        // Bound to viewLifecycleOwner, so the listener is dropped when this view is destroyed; the
        // fragment manager keeps a result sent with no listener until one is set for the key.
        hostActivity.supportFragmentManager.setFragmentResultListener(resultKeys[0], viewLifecycleOwner) { key, bundle ->
            val target: Fragment = this
            if (target !is FragmentResultListener) {
                throw InvalidFragmentTypeException("Result callback is available only in BaseFragment subclasses")
            }
            target.onFragmentResult(key, bundle)
        }
    }

    private fun onKeyboardVisibilityChanged(b: Boolean) {
        scrollToBottom(b)
    }

    /**
     * Scrolls so the title label sits at the top of the scroll view 50 ms after each keyboard
     * visibility change, whether the keyboard opened or closed; the flag is not read.
     */
    private fun scrollToBottom(it: Boolean): Runnable = binding.run {
        scrollView.postDelayed(50L) {
            scrollView.smoothScrollTo(0, titleLabel.top)
        }
    }

    /**
     * Outcomes arrive later: validation failures through errors to showError, success through
     * messages to onAccountCreated.
     */
    private fun onSaveClick() {
        activity?.hideKeyboard()
        viewModel.saveConnection()
    }

    /**
     * Each text handler writes one field of the state. The render that follows leaves the
     * credential fields alone and only overwrites titleInput when its text differs.
     */
    private fun onNameChanged(text: String) =
        viewModel.updateState { name = text }

    private fun onPublicKeyChanged(text: String) =
        viewModel.updateState { publicKey = text }

    private fun onPrivateKeyChanged(text: String) =
        viewModel.updateState { privateKey = text }

    private fun onPassphraseChanged(text: String) =
        viewModel.updateState { passphrase = text }

    private fun onMarginModeChecked(
        group: MaterialButtonToggleGroup?,
        checkedId: Int,
        isChecked: Boolean
    ) {
        // Any id other than the cross button maps to ISOLATED. The group reports both the
        // unchecked and the checked button; only the checked one counts, and only a real change is
        // stored. Example: in CROSS, tapping isolated gives (cross, false), which is ignored, then
        // (isolated, true), which stores ISOLATED.
        val modeChosen = when (checkedId) {
            ViewIds.margin_mode_cross_button -> MarginMode.CROSS
            else -> MarginMode.ISOLATED
        }
        if (isChecked && viewModel.state.requireValue().marginMode != modeChosen) {
            viewModel.updateState { marginMode = modeChosen }
        }
    }

    private fun observeState() {
        // All three observers are tied to viewLifecycleOwner, so they stop with the view and start
        // again with a recreated one.
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }
        viewModel.errors.collectWithLifecycle(viewLifecycleOwner) { showError(it) }
        viewModel.messages.collectWithLifecycle(viewLifecycleOwner) { onAccountCreated(it) }
    }

    /**
     * Wires every input to its handler and observes keyboard visibility for the view's lifetime.
     */
    private fun bindListeners() = binding.run {
        actionBar.setBackClickListener {
            popBackStack()
        }
        hostInput.setThrottledClickListener { openExchangeTypeList() }
        saveButton.setThrottledClickListener { onSaveClick() }
        avatarImage.setThrottledClickListener { openColorPicker() }
        titleInput.onTextChanged2(::onNameChanged)
        keyInput.onTextChanged2(::onPublicKeyChanged)
        secretInput.onTextChanged2(::onPrivateKeyChanged)
        passphraseInput.onTextChanged2(::onPassphraseChanged)
        marginModeBinding.modeToggleGroup.addOnButtonCheckedListener(::onMarginModeChecked)
        requireActivity().keyboardVisibilityFlow(viewLifecycleOwner, ::onKeyboardVisibilityChanged)
    }

    /**
     * Example: picking a type whose isTelrevex is false while ISOLATED is set stores CROSS, and
     * renderState then hides the margin section.
     */
    private fun loadConnection(uiData: ConnectionUiData) {
        viewModel.updateState {
            connectionUiData = uiData
            // Margin mode can only be changed for types that support it
            if (!connectionUiData.connectionType.isTelrevex) {
                marginMode = MarginMode.CROSS
            }
        }
        // The name is reset to the type's display name on every type change, overwriting anything
        // typed into titleInput.
        viewModel.updateState {
            name = getString(uiData.connectionType.exchangeName)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keepSoftInputResize()
        // State is observed and listeners are bound before any type is loaded, so the loaded state
        // is rendered into a view that already reports edits.
        observeState()
        bindListeners()
        // Without a type argument, or when the view is recreated, state keeps whatever the view
        // model already holds.
        if (savedInstanceState == null) {
            connectionType?.let { loadConnection(it) }
        }
    }

    override fun onFragmentResult(key: String, result: Bundle) {
        // Keys other than these two are ignored.
        when (key) {
            ConnectionFragment::class.java.name -> onConnectionTypeResult(result)
            "color picker" -> onColorPicked(result)
        }
    }

    override fun onPause() {
        // Focus is cleared from the four text inputs here, and onResume hides the keyboard, so the
        // screen returns with no field focused and no keyboard open.
        super.onPause()
        binding.keyInput.clearFocus()
        binding.secretInput.clearFocus()
        binding.passphraseInput.clearFocus()
        binding.titleInput.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        activity?.hideKeyboard()
    }
}
