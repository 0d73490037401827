/*
 * Runs one PIN-pad screen whose mode (create, unlock, change, confirm or delete) comes from a
 * PinState argument. Keypad taps build the PIN text; when the field reaches full length the mode's
 * handler passes the PIN to PinViewModel. The fragment collects the view model's flows to retitle
 * the screen, show errors, start biometric prompts and post empty fragment results that tell the
 * parent what happened. For biometrics, the view model emits a Cipher, the fragment authenticates
 * it through BiometricPrompt, and the authenticated cipher goes back to the view model. The flags
 * enrollmentPending, pinSetupFlowShown and pinRequestSent carry state across the trip to system
 * enrollment settings and keep the set-PIN result from being requested twice.
 */
package com.syvaria.trading.ui.fragment.pin

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.GridLayoutManager
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.databinding.FragmentPinBinding
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import app.navigation.PinViewModel
import java.io.InputStream
import javax.crypto.Cipher
import kotlin.coroutines.cancellation.CancellationException
import app.pin.PinFillState
import app.pin.PinState
import app.pin.PinStep
import app.biometric.promptInfo
import alerts.presentation.PinItem
import alerts.presentation.PinPad.createPinItems
import app.lifecycle.collectWithLifecycle
import app.lifecycle.onTextLengthReached
import app.lifecycle.AndroidUtilsKt.runOnMainDelayed
import app.lifecycle.setThrottledClickListener
import app.push.ForegroundTracker
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.dialog.showWarningDialogForFragment
import app.storage.PreferenceKey
import app.resources2.ThemeColors
import app.resources2.ResourceIds
import core.AnimRes
import app.ui.PinPadAdapter
import app.trading2.AnalyticsTracker
import app.biometric.model.EncryptedPayload
import app.result.ErrorInfo

/**
 * Handles all PIN flows: creation, entry, change, deletion and decryption.
 */
class PinFragment : BaseVmFragment<PinViewModel, FragmentPinBinding>() {

    /**
     * Used only to call resetUserId each time resultEvents emits.
     */
    private val viewModelDelegate: AnalyticsTracker by inject()

    /**
     * Read once on first use, so a preference change made after that is not seen by this fragment
     * instance.
     */
    private val keystoreEnabled by lazy { preferences.getBoolean(PreferenceKey.BIOMETRIC_ATTACHED_KEY) }
    private val pinCodeAttached by lazy { preferences.getBoolean(PreferenceKey.PIN_CODE_ATTACHED) }

    /**
     * Read on first access, which is in onViewCreated via bindStateView; a missing or non-PinState
     * argument throws there.
     */
    private val pinState: PinState by lazy {
        // Extract PIN flow type from arguments.
        val bundle = arguments
        bundle?.getSerializable("pin state bundle key") as? PinState
            ?: throw NullPointerException("PinCodeState can not be null")
    }

    /**
     * Lazy so it is built at the first authenticate call; a plain initializer would read
     * authCallback, which is declared below and still null at that point of construction. The main
     * executor delivers callbacks on the main thread.
     */
    private val biometricPrompt by lazy {
        BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(
                getAppContext()
            ),
            authCallback
        )
    }

    /**
     * Set after the enrollment settings screen starts; onResume consumes it to retry loading keys
     * once the user comes back.
     */
    private var enrollmentPending = false
    /**
     * Set when setupFlow emits; maybeRequestSetPin does nothing until it is true.
     */
    private var pinSetupFlowShown = false
    /**
     * Once true, maybeRequestSetPin never posts the set-PIN result again for this instance.
     */
    private var pinRequestSent = false

    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(
            errorCode: Int, errString: CharSequence
        ) {
            super.onAuthenticationError(errorCode, errString)

            // User cancel, negative button and system cancel all mean biometrics were declined, so
            // setup continues with the PIN alone; any other error shows the fallback dialog, whose
            // callback also ends in maybeRequestSetPin.
            if (errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON ||
                errorCode == BiometricPrompt.ERROR_CANCELED
            ) {
                maybeRequestSetPin()
            } else {
                showFallbackDialog()
            }
        }

        override fun onAuthenticationSucceeded(
            result: BiometricPrompt.AuthenticationResult
        ) {
            super.onAuthenticationSucceeded(result)

            // The callback can arrive after the view is gone; nothing is done then.
            if (viewLifecycleOwnerLiveData.value != null) {
                // Encrypt and change modes encrypt the stored PIN with the authenticated cipher;
                // decrypt and confirm modes keep the cipher in the view model; delete mode ignores
                // the result.
                if (getPinState() == PinState.STATE_PIN_CODE_ENCRYPT || getPinState() == PinState.STATE_PIN_CODE_CHANGE) {
                    val pinCode = getPinForState()
                    viewModel.encryptUserData(pinCode, result.cryptoObject?.cipher)
                } else if (getPinState() == PinState.STATE_PIN_CODE_DECRYPT || getPinState() == PinState.STATE_PIN_CODE_CONFIRM) {
                    viewModel.storeCipher(result.cryptoObject?.cipher)
                }
            }
        }
    }

    override fun dispatchBackPressed() {
        super.dispatchBackPressed()
        // Parent is told about back with an empty bundle under its own key.
        setFragmentResult("back_pressed_pin_request_key", bundleOf())
    }

    override fun onDestroyView() {
        // Pairs with onResume: in confirm mode the tracker is set to foreground while the view
        // exists and cleared when it is destroyed.
        if (pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            ForegroundTracker.INSTANCE.setForeground(false)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        if (pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            ForegroundTracker.INSTANCE.setForeground(true)
        }

        // Secondary key import is repeated on every resume in unlock and confirm modes.
        if (pinState === PinState.STATE_PIN_CODE_DECRYPT || pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            loadKeystoreIfEnabled()
        }

        // Enrollment set the flag before leaving the app; returning retries key loading once.
        if (enrollmentPending) {
            loadEncryptionKeys()
            enrollmentPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops the view from saving and restoring typed digits when the fragment is recreated.
        binding.pinField.setSaveEnabled(false)

        bindBackAndForgotButtons()
        observeViewModel()
        setupKeypad()
        bindStateView()
    }

    private fun bindStateView() {
        // Each mode installs its own full-length handler on pinField.
        when (pinState) {
            PinState.STATE_PIN_CODE_ENCRYPT -> bindEncryptPinState()
            PinState.STATE_PIN_CODE_DECRYPT -> bindDecryptPinState()
            PinState.STATE_PIN_CODE_CHANGE -> bindChangePinState()
            PinState.STATE_PIN_CODE_CONFIRM -> bindConfirmPinState()
            PinState.STATE_PIN_CODE_DELETE -> bindDeletePinState()
        }
    }

    private fun bindBackAndForgotButtons() =
        with(binding) {
            actionBar.setBackClickListener { dispatchBackPressed() }
            hintText.setThrottledClickListener { showForgotPinDialog() }
        }

    private fun bindEncryptPinState() {
        binding.pinField.onTextLengthReached { pin ->
            viewModel.onPinFilled(pin)
        }
    }

    private fun bindDecryptPinState() =
        with(binding) {
            // Back is offered only when biometric unlock is enabled.
            val biometricEnabled = viewModel.isBiometricEnabled()
            actionBar.setHasBack(biometricEnabled)
            hintText.visibility = View.VISIBLE
            pinField.onTextLengthReached { pin ->
                submitDecryptPin(pin)
            }
        }

    private fun bindDeletePinState() {
        binding.pinField.onTextLengthReached { pin ->
            submitDeletePin(pin)
        }
    }

    private fun bindConfirmPinState() =
        with(binding) {
            setBacPressDispatcher(false)
            hintText.visibility = View.VISIBLE
            // Confirm mode shows no back arrow.
            actionBar.setHasBack(false)
            pinField.onTextLengthReached { pin ->
                submitConfirmPin(pin)
            }
        }

    private fun bindChangePinState() {
        // The same handler serves every change step; pinStep then retitles and clears the field
        // for the next entry.
        binding.pinField.onTextLengthReached { pin ->
            viewModel.onPinSubmitted(pin)
        }
    }

    private fun setupKeypad() {
        val adapter = PinPadAdapter { item -> onKeypadKey(item) }
        adapter.submitList(createPinItems())

        // Three columns lay out the pad items.
        binding.recyclerView.layoutManager = GridLayoutManager(
            getAppContext(), 3
        )
        binding.recyclerView.adapter = adapter
    }

    private fun onKeypadKey(item: PinItem) {
        // Handle PIN pad taps and deletion.
        if (item.type == 1) {
            appendDigit(item.value)
        } else {
            deleteLastDigit(item)
        }
    }

    /**
     * Appends one digit, e.g. field "12" plus "3" gives "123".
     */
    private fun appendDigit(value: String?) {
        val current = binding.pinField.text.toString()
        if (current.isEmpty()) {
            binding.pinField.setText(value)
        } else {
            binding.pinField.setText(current + value)
        }
    }

    /**
     * Drops the last character, e.g. "123" becomes "12"; an empty field is left alone.
     */
    private fun deleteLastDigit(item: PinItem) {
        val current = binding.pinField.text.toString()
        if (current.isEmpty()) return

        val updated = current.removeRange(current.length - 1, current.length).toString()
        binding.pinField.setText(updated)
    }

    /**
     * Marks the PIN red and shakes it; after 600 ms the field is cleared, its colour restored and
     * the parent notified via the error key.
     */
    private fun showPinError(state: ErrorInfo) {
        binding.pinField.setFillerColor(
            ContextCompat.getColor(
                getAppContext(), ThemeColors.pinError
            )
        )
        shakePinField()
        runOnMainDelayed(600L) {
            resetPinAfterError()
        }
    }

    private fun resetPinAfterError() = with(binding) {
        pinField.setText("")
        pinField.setFillerColor(
            ContextCompat.getColor(
                getAppContext(), ThemeColors.pinFiller
            )
        )

        setFragmentResult("error_pin_request_key", bundleOf())
    }

    private fun shakePinField() {
        val animation = AnimationUtils.loadAnimation(getAppContext(), AnimRes.shake)
        binding.pinField.startAnimation(animation)
    }

    /**
     * Every flow is collected against the view lifecycle, so collection stops when the view is
     * destroyed.
     */
    private fun observeViewModel() = with(viewModel) {
        setupFlow.collectWithLifecycle(viewLifecycleOwner) { startPinSetupFlow() }
        pinCheckedFlow.collectWithLifecycle(viewLifecycleOwner) { requestDecryptPin(it) }
        pinAttachFlow.collectWithLifecycle(viewLifecycleOwner) { requestDeletePin() }
        pinRequestFlow.collectWithLifecycle(viewLifecycleOwner) { confirmPinAndClose() }
        pinVerifyFlow.collectWithLifecycle(viewLifecycleOwner) { requestEditPin() }
        pinFillState.collectWithLifecycle(viewLifecycleOwner) { step ->
            if (getPinState() == PinState.STATE_PIN_CODE_ENCRYPT) {
                binding.bankNameText.setText(
                    if (step == PinFillState.STATE_SUBMIT) ResourceIds.confirmPinTitle else ResourceIds.enterPinTitle
                )
                binding.pinField.setText("")
            }
        }
        pinStep.collectWithLifecycle(viewLifecycleOwner) { step ->
            if (getPinState() == PinState.STATE_PIN_CODE_CHANGE) {
                binding.bankNameText.setText(
                    when (step) {
                        PinStep.STATE_CURRENT -> ResourceIds.enterPinTitle
                        PinStep.STATE_FILL -> ResourceIds.newPinTitle
                        PinStep.STATE_SUBMIT -> ResourceIds.confirmPinTitle
                    }
                )
                binding.pinField.setText("")
            }
        }
        errorCodeFlow.collectWithLifecycle(viewLifecycleOwner) { showPinError(it) }
        primaryCipherFlow.collectWithLifecycle(viewLifecycleOwner) { authenticateForEncrypt(it) }
        // The payload is ignored; availability just continues to the set-PIN request.
        biometricAvailableFlow.collectWithLifecycle(viewLifecycleOwner) { onSubmitEvent(it) }
        secondaryCipherFlow.collectWithLifecycle(viewLifecycleOwner) { authenticateForDecrypt(it) }
        bioEnabledFlow.collectWithLifecycle(viewLifecycleOwner) { handlePinEntry(it) }
        bioFlow.collectWithLifecycle(viewLifecycleOwner) { showFallbackDialog() }
        resultEvents.collectWithLifecycle(viewLifecycleOwner) { viewModelDelegate.resetUserId() }
    }

    private fun isKeystoreEnabled(): Boolean = keystoreEnabled

    private fun isBiometricAvailable(): Boolean =
        BiometricManager.from(getAppContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Every status other than none enrolled, including missing hardware, counts as true, so
     * loadEncryptionKeys checks availability separately.
     */
    private fun hasStrongBiometrics(): Boolean =
        // False only when no strong biometric is enrolled.
        BiometricManager.from(getAppContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * The flag is true only in change mode.
     */
    private fun getPinForState(): String = viewModel.getStoredPin(getPinState() == PinState.STATE_PIN_CODE_CHANGE)

    // Named apart from the JVM getters of the lazy properties they read.
    @JvmName("biometricPromptOf")
    private fun getBiometricPrompt() = biometricPrompt

    @JvmName("pinStateOf")
    private fun getPinState() = pinState

    private fun handlePinEntry(it: String) {
        // Confirm mode removes the screen and posts the confirm result; other modes save the PIN
        // and post the decrypt result.
        if (getPinState() === PinState.STATE_PIN_CODE_CONFIRM) {
            closeFragment()
            setFragmentResult("confirm_pin_request_key", bundleOf())
        } else {
            requestPinResult(it, "decrypt_pin_request_key")
        }
    }

    private fun onSubmitEvent(event: EncryptedPayload) {
        maybeRequestSetPin()
    }

    private fun showForgotPinDialog() {
        // Ask for confirmation before clearing stored PIN.
        showWarningDialogForFragment(
            getString(ResourceIds.forgotPinMessage)
        ) {
            // Runs only after the user accepts the warning.
            viewModel.resetPin()
        }
    }

    private fun requestEditPin() {
        setFragmentResult("edit_pin_request_key", bundleOf())
    }

    private fun confirmPinAndClose() {
        closeFragment()
        setFragmentResult("confirm_pin_request_key", bundleOf())
    }

    private fun showSetPinDialog() {
        // The trailing callback loads biometric keys; the other callback skips biometrics and
        // continues to the set-PIN request.
        showConfirmDialogForFragment(
            getString(ResourceIds.enableBiometricMessage),
            true,
            { maybeRequestSetPin() },
            ResourceIds.enableBiometricButton
        ) { loadEncryptionKeys() }
    }

    /**
     * Same steps as authenticateForEncrypt; which success branch runs depends on pinState, not on
     * which method started the prompt.
     */
    private fun authenticateForDecrypt(cipher: Cipher) {
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        getBiometricPrompt().authenticate(promptInfo(getAppContext()), cryptoObject)
    }

    private fun authenticateForEncrypt(cipher: Cipher) {
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        getBiometricPrompt().authenticate(promptInfo(getAppContext()), cryptoObject)
    }

    private fun launchBiometricEnrollment(activity: Activity) {
        try {
            // Android R and later use the general biometric enrollment screen; older versions use
            // fingerprint enrollment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.startActivity(Intent(Settings.ACTION_BIOMETRIC_ENROLL))
            } else {
                activity.startActivity(Intent(Settings.ACTION_FINGERPRINT_ENROLL))
            }
            enrollmentPending = true
        } catch (exception: ActivityNotFoundException) {
            enrollmentPending = false
            showErrorDialogForFragment(getString(ResourceIds.biometricError)) { maybeRequestSetPin() }
        } catch (exception: SecurityException) {
            enrollmentPending = false
            showErrorDialogForFragment(getString(ResourceIds.biometricError)) { maybeRequestSetPin() }
        }
    }

    /**
     * No strong biometric enrolled offers enrollment; biometrics available imports the primary key
     * from the asset; otherwise an error is shown. Returns null with no host activity or stream,
     * Unit on dialog paths, else the import result; callers ignore it.
     */
    private fun loadEncryptionKeys(): Any? {
        val hostActivity = activity ?: return null
        if (!hasStrongBiometrics()) {
            showConfirmDialogForFragment(
                hostActivity.getString(ResourceIds.biometricNotEnrolledMessage),
                true,
                { maybeRequestSetPin() }
            ) { launchBiometricEnrollment(hostActivity) }
            return Unit
        }
        if (isBiometricAvailable()) {
            val stream: InputStream? = hostActivity.assets?.open("keystore.properties")
            return stream?.let { viewModel.importPrimaryKey(it) }
        }
        showErrorDialogForFragment(getString(ResourceIds.biometricUnavailableError))
        return Unit
    }

    private fun loadKeystoreIfEnabled() {
        // Import happens only when the keystore preference was set.
        if (isKeystoreEnabled()) {
            val stream: InputStream? = getAppContext().assets?.open("keystore.properties")
            if (stream != null) {
                viewModel.importSecondaryKey(stream)
            }
        }
    }

    private fun startPinSetupFlow() {
        // The flag is set before the dialog so its callbacks pass the guard in maybeRequestSetPin.
        pinSetupFlowShown = true
        showSetPinDialog()
    }

    private fun maybeRequestSetPin() {
        // Only create mode, only after the setup dialog, only if not yet requested.
        if (pinState === PinState.STATE_PIN_CODE_ENCRYPT && pinSetupFlowShown && !pinRequestSent) {
            viewLifecycleOwnerLiveData.value?.let { lifecycleOwner ->
                lifecycleOwner.lifecycleScope.launch {
                    // Wait for lifecycle resume before issuing the initial PIN prompt.
                    lifecycleOwner.withResumed {
                        // Checked again because several callbacks can each queue a coroutine while
                        // waiting for resume; the first to run claims the request.
                        if (!pinRequestSent) {
                            pinRequestSent = true
                            requestPinResult(getPinForState(), "set_pin_request_key")
                        }
                    }
                }
            }
        }
    }

    private fun requestDecryptPin(optionalPin: String) {
        requestPinResult(optionalPin, "decrypt_pin_request_key")
    }

    private fun requestPinResult(pin: String, key: String) {
        // Captured before launching because viewLifecycleOwner throws once the view is gone, which
        // can happen while savePin suspends.
        val fragmentManager = parentFragmentManager
        val lifecycleOwner = viewLifecycleOwner
        val errorMessage = getString(ResourceIds.pinErrorMessage)
        lifecycleOwner.lifecycleScope.launch {
            try {
                viewModel.savePin(pin)
            } catch (exception: CancellationException) {
                // Rethrown so cancellation of the scope is not shown as a PIN error.
                throw exception
            } catch (exception: Exception) {
                // Any other failure shows the error dialog once resumed and still attached, and no
                // result is posted.
                lifecycleOwner.withResumed {
                    if (isAdded) {
                        showErrorDialogForFragment(errorMessage)
                    }
                }
                return@launch
            }
            // Reached only after savePin returns normally.
            fragmentManager.setFragmentResult(key, bundleOf())
        }
    }

    private fun requestDeletePin() {
        setFragmentResult("delete_pin_request_key", bundleOf())
    }

    private fun submitConfirmPin(pin: String) {
        viewModel.verifyPin(pin)
    }

    private fun submitDecryptPin(pin: String) {
        viewModel.unlockWithPin(pin)
    }

    private fun submitDeletePin(pin: String) {
        viewModel.checkPin(pin)
    }

    private fun showFallbackDialog() {
        // Skipped when there is no view; the dialog waits for resume.
        val lifecycleOwner = viewLifecycleOwnerLiveData.value ?: return
        lifecycleOwner.lifecycleScope.launch {
            // Show the error once the lifecycle reaches the resumed state.
            lifecycleOwner.withResumed {
                showErrorDialogForFragment(
                    getString(ResourceIds.biometricError)
                ) { maybeRequestSetPin() }
            }
        }
    }

    private fun closeFragment() {
        // commit is asynchronous, so callers post their result right after the removal is
        // scheduled.
        parentFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .remove(this)
            .commit()
    }
}
