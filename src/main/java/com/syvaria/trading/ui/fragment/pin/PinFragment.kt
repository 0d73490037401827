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
import pincode.PinFillState
import pincode.PinState
import pincode.PinStep
import pincode.createBiometricPrompt
import pincode.promptInfo
import alerts.presentation.PinItem
import pinpad.createPinItems
import utils.collectWithLifecycle
import utils.onTextLengthReached
import utils.runOnMainDelayed
import utils.setThrottledClickListener
import app.push.ForegroundTracker
import dialogs.showConfirmDialog
import dialogs.showErrorDialog
import dialogs.showErrorMessage
import dialogs.showWarningDialog
import app.storage.PreferenceKey
import res.ColorIds
import app.resources2.ResourceIds
import core.AnimRes
import app.ui.PinPadAdapter
import app.trading2.AnalyticsTracker
import uistate.ConnectivityUiState

/**
 * Handles all PIN flows: creation, entry, change, deletion and decryption.
 */
class PinFragment : BaseVmFragment<PinViewModel, FragmentPinBinding>() {

    private val viewModelDelegate: AnalyticsTracker by inject()

    /**
     * Both flags are read once per fragment instance. Preference changes made later are not seen
     * by this screen.
     */
    private val keystoreEnabled by lazy { preferences.getBoolean(PreferenceKey.BIOMETRIC_ATTACHED_KEY) }
    private val pinCodeAttached by lazy { preferences.getBoolean(PreferenceKey.PIN_CODE_ATTACHED) }

    /**
     * Throws when the argument is missing or is not a PinState. The first read happens in
     * onViewCreated or onResume, so a bad argument fails as soon as the screen opens.
     */
    private val pinState: PinState by lazy {
        // Extract PIN flow type from arguments.
        val bundle = arguments
        bundle?.getSerializable("pin state bundle key") as? PinState
            ?: throw NullPointerException("PinCodeState can not be null")
    }

    /**
     * Lazy, so the prompt is built only on first authentication. authCallback is declared below,
     * and an eager initializer would capture it before it is assigned.
     */
    private val biometricPrompt by lazy {
        createBiometricPrompt(
            this,
            ContextCompat.getMainExecutor(
                getAppContext()
            ),
            authCallback
        )
    }

    private var enrollmentPending = false
    private var pinSetupFlowShown = false
    private var pinRequestSent = false

    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(
            errorCode: Int, errString: CharSequence
        ) {
            super.onAuthenticationError(errorCode, errString)

            // Cancel and negative-button codes continue to the plain PIN request. Every other
            // error shows the fallback dialog, and dismissing that dialog also leads to
            // maybeRequestSetPin.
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

            // Results can arrive after the view is destroyed, and they are ignored then.
            if (viewLifecycleOwnerLiveData.value != null) {
                // Encrypt and change use the unlocked cipher to encrypt the entered PIN. Decrypt
                // and confirm only hand the cipher to the view model.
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
        setFragmentResult("back_pressed_pin_request_key", bundleOf())
    }

    override fun onDestroyView() {
        // The foreground flag is set on every resume but cleared only when the view goes away, not
        // on pause.
        if (pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            ForegroundTracker.setForeground(false)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        if (pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            ForegroundTracker.setForeground(true)
        }

        // Runs on every resume, so returning from the background starts biometric decryption
        // again.
        if (pinState === PinState.STATE_PIN_CODE_DECRYPT || pinState === PinState.STATE_PIN_CODE_CONFIRM) {
            loadKeystoreIfEnabled()
        }

        // Set only after the enrollment settings screen actually opened. On return, key loading is
        // retried once.
        if (enrollmentPending) {
            loadEncryptionKeys()
            enrollmentPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Entered digits are not restored when the view is recreated, so a rebuilt screen always
        // starts with an empty PIN.
        binding.pinCircle.setSaveEnabled(false)

        bindBackAndForgotButtons()
        observeViewModel()
        setupKeypad()
        bindStateView()
    }

    private fun bindStateView() {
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
            forgotPin.setThrottledClickListener { showForgotPinDialog() }
        }

    private fun bindEncryptPinState() {
        binding.pinCircle.onTextLengthReached { pin ->
            viewModel.onPinFilled(pin)
        }
    }

    private fun bindDecryptPinState() =
        with(binding) {
            val biometricEnabled = viewModel.isBiometricEnabled()
            actionBar.setHasBack(biometricEnabled)
            forgotPin.visibility = View.VISIBLE
            pinCircle.onTextLengthReached { pin ->
                submitDecryptPin(pin)
            }
        }

    private fun bindDeletePinState() {
        binding.pinCircle.onTextLengthReached { pin ->
            submitDeletePin(pin)
        }
    }

    private fun bindConfirmPinState() =
        with(binding) {
            // The confirm screen cannot be left with back; neither the system back nor the toolbar
            // arrow is offered.
            setBacPressDispatcher(false)
            forgotPin.visibility = View.VISIBLE
            actionBar.setHasBack(false)
            pinCircle.onTextLengthReached { pin ->
                submitConfirmPin(pin)
            }
        }

    private fun bindChangePinState() {
        binding.pinCircle.onTextLengthReached { pin ->
            viewModel.handlePinChange(pin)
        }
    }

    private fun setupKeypad() {
        val adapter = PinPadAdapter { item -> onKeypadKey(item) }
        adapter.submitList(createPinItems())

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

    private fun appendDigit(value: String?) {
        val current = binding.pinCircle.text.toString()
        if (current.isEmpty()) {
            binding.pinCircle.setText(value)
        } else {
            binding.pinCircle.setText(current + value)
        }
    }

    private fun deleteLastDigit(item: PinItem) {
        val current = binding.pinCircle.text.toString()
        // Deleting from an empty field does nothing.
        if (current.isEmpty()) return

        val updated = current.removeRange(current.length - 1, current.length).toString()
        binding.pinCircle.setText(updated)
    }

    /**
     * Marks the field with the error colour and shakes it. After 600 ms the field is cleared, the
     * normal colour restored and the error result sent.
     */
    private fun showPinError(state: PinErrorEvent) {
        binding.pinCircle.setFillerColor(
            ContextCompat.getColor(
                getAppContext(), ColorIds.pinError
            )
        )
        shakePinField()
        runOnMainDelayed(600L) {
            resetPinAfterError()
        }
    }

    private fun resetPinAfterError() = with(binding) {
        pinCircle.setText("")
        pinCircle.setFillerColor(
            ContextCompat.getColor(
                getAppContext(), ColorIds.pinFiller
            )
        )

        setFragmentResult("error_pin_request_key", bundleOf())
    }

    private fun shakePinField() {
        val animation = AnimationUtils.loadAnimation(getAppContext(), AnimRes.shake)
        binding.pinCircle.startAnimation(animation)
    }

    private fun observeViewModel() = with(viewModel) {
        bioFlow.collectWithLifecycle(viewLifecycleOwner) { startPinSetupFlow() }
        fillState.collectWithLifecycle(viewLifecycleOwner) { requestDecryptPin(it) }
        pinHashFlow.collectWithLifecycle(viewLifecycleOwner) { requestDeletePin() }
        keyStateFlow.collectWithLifecycle(viewLifecycleOwner) { confirmPinAndClose() }
        stepStateFlow.collectWithLifecycle(viewLifecycleOwner) { requestEditPin() }
        // In the encrypt flow, STATE_SUBMIT switches the title to confirmation. The field is
        // cleared so the second entry starts empty.
        savedPinFlow.collectWithLifecycle(viewLifecycleOwner) { step ->
            if (getPinState() == PinState.STATE_PIN_CODE_ENCRYPT) {
                binding.pinTitle.setText(
                    if (step == PinStep.STATE_SUBMIT) ResourceIds.confirmPinTitle else ResourceIds.enterPinTitle
                )
                binding.pinCircle.setText("")
            }
        }
        // The change flow runs three entries in turn: current PIN, new PIN, then its confirmation.
        // Each step clears the field.
        userDataFlow.collectWithLifecycle(viewLifecycleOwner) { step ->
            if (getPinState() == PinState.STATE_PIN_CODE_CHANGE) {
                binding.pinTitle.setText(
                    when (step) {
                        PinFillState.STATE_CURRENT -> ResourceIds.enterPinTitle
                        PinFillState.STATE_FILL -> ResourceIds.newPinTitle
                        PinFillState.STATE_SUBMIT -> ResourceIds.confirmPinTitle
                    }
                )
                binding.pinCircle.setText("")
            }
        }
        loadEventsFlow.collectWithLifecycle(viewLifecycleOwner) { showPinError(it) }
        aliasFlow.collectWithLifecycle(viewLifecycleOwner) { authenticateForEncrypt(it) }
        submitEventsFlow.collectWithLifecycle(viewLifecycleOwner) { onSubmitEvent(it) }
        pinCodeManagerFlow.collectWithLifecycle(viewLifecycleOwner) { authenticateForDecrypt(it) }
        bioEnabledFlow.collectWithLifecycle(viewLifecycleOwner) { handlePinEntry(it) }
        resultEventsFlow.collectWithLifecycle(viewLifecycleOwner) { showFallbackDialog() }
        lockoutFlow.collectWithLifecycle(viewLifecycleOwner) { viewModelDelegate.onLockout() }
    }

    private fun isKeystoreEnabled(): Boolean = keystoreEnabled

    private fun isBiometricAvailable(): Boolean =
        BiometricManager.from(getAppContext()).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS

    private fun hasStrongBiometrics(): Boolean =
        // False only when no strong biometric is enrolled.
        BiometricManager.from(getAppContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * Passes true only in the change flow.
     */
    private fun getPinForState(): String = viewModel.getPin(getPinState() == PinState.STATE_PIN_CODE_CHANGE)

    private fun getBiometricPrompt() = biometricPrompt

    private fun getPinState() = pinState

    /**
     * In the confirm flow, the fragment removes itself and reports confirmation. Other flows
     * submit the PIN and report a decrypt result.
     */
    private fun handlePinEntry(it: String) {
        if (getPinState() === PinState.STATE_PIN_CODE_CONFIRM) {
            closeFragment()
            setFragmentResult("confirm_pin_request_key", bundleOf())
        } else {
            requestPinResult(it, "decrypt_pin_request_key")
        }
    }

    private fun onSubmitEvent(event: ConnectivityUiState) {
        maybeRequestSetPin()
    }

    private fun showForgotPinDialog() {
        // Ask for confirmation before clearing stored PIN.
        showWarningDialog(
            getString(ResourceIds.forgotPinMessage)
        ) {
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

    /**
     * One callback starts loading the biometric keys. The other goes on to the plain PIN request.
     */
    private fun showSetPinDialog() {
        showConfirmDialog(
            getString(ResourceIds.enableBiometricMessage),
            true,
            { maybeRequestSetPin() },
            ResourceIds.enableBiometricButton
        ) { loadEncryptionKeys() }
    }

    private fun authenticateForDecrypt(cipher: Cipher) {
        // The cipher is wrapped so that a successful prompt returns it, unlocked, in
        // onAuthenticationSucceeded.
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        getBiometricPrompt().authenticate(promptInfo(getAppContext()), cryptoObject)
    }

    private fun authenticateForEncrypt(cipher: Cipher) {
        val cryptoObject = BiometricPrompt.CryptoObject(cipher)
        getBiometricPrompt().authenticate(promptInfo(getAppContext()), cryptoObject)
    }

    private fun launchBiometricEnrollment(activity: Activity) {
        try {
            // ACTION_BIOMETRIC_ENROLL exists only from API 30. Older versions open fingerprint
            // enrollment.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.startActivity(Intent(Settings.ACTION_BIOMETRIC_ENROLL))
            } else {
                activity.startActivity(Intent(Settings.ACTION_FINGERPRINT_ENROLL))
            }
            enrollmentPending = true
        } catch (exception: ActivityNotFoundException) {
            enrollmentPending = false
        } catch (exception: SecurityException) {
            enrollmentPending = false
            showErrorMessage(getString(ResourceIds.biometricError))
        }
    }

    /**
     * Returns null when detached, or when prepareEncryption is skipped because no stream was
     * returned. Returns Unit when a dialog or error was shown instead, otherwise the result of
     * prepareEncryption.
     */
    private fun loadEncryptionKeys(): Any? {
        val hostActivity = activity ?: return null
        // Errors other than "none enrolled" pass this check and are handled by the availability
        // test below.
        if (!hasStrongBiometrics()) {
            showWarningDialog(
                hostActivity.getString(ResourceIds.biometricNotEnrolledMessage),
                true,
                { maybeRequestSetPin() }
            ) { launchBiometricEnrollment(hostActivity) }
            return Unit
        }
        if (isBiometricAvailable()) {
            val stream: InputStream? = hostActivity.assets?.open("keystore.properties")
            return stream?.let { viewModel.prepareEncryption(it) }
        }
        showErrorMessage(getString(ResourceIds.biometricUnavailableError))
        return Unit
    }

    private fun loadKeystoreIfEnabled() {
        if (isKeystoreEnabled()) {
            val stream: InputStream? = getAppContext().assets?.open("keystore.properties")
            if (stream != null) {
                viewModel.prepareDecryption(stream)
            }
        }
    }

    private fun startPinSetupFlow() {
        // Marks the setup dialog as shown; maybeRequestSetPin does nothing until this is true.
        pinSetupFlowShown = true
        showSetPinDialog()
    }

    private fun maybeRequestSetPin() {
        // Acts only in the encrypt flow, only after the setup dialog, and at most once per
        // fragment instance.
        if (pinState === PinState.STATE_PIN_CODE_ENCRYPT && pinSetupFlowShown && !pinRequestSent) {
            viewLifecycleOwnerLiveData.value?.let { lifecycleOwner ->
                lifecycleOwner.lifecycleScope.launch {
                    // Wait for lifecycle resume before issuing the initial PIN prompt.
                    lifecycleOwner.withResumed {
                        // Checked again because several launches can queue while paused. Only the
                        // first to resume sends the request.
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
        // Manager, owner and message are captured up front, so the coroutine does not read them
        // from the fragment after it may have been detached.
        val fragmentManager = parentFragmentManager
        val lifecycleOwner = viewLifecycleOwner
        val errorMessage = getString(ResourceIds.pinErrorMessage)
        lifecycleOwner.lifecycleScope.launch {
            try {
                viewModel.submitPin(pin)
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                // The error is shown only once resumed and only while still added.
                lifecycleOwner.withResumed {
                    if (isAdded) {
                        showErrorMessage(errorMessage)
                    }
                }
                return@launch
            }
            // The result is sent only when submitPin completed without throwing.
            fragmentManager.setFragmentResult(key, bundleOf())
        }
    }

    private fun requestDeletePin() {
        setFragmentResult("delete_pin_request_key", bundleOf())
    }

    private fun submitConfirmPin(pin: String) {
        viewModel.confirmPin(pin)
    }

    private fun submitDecryptPin(pin: String) {
        viewModel.decryptPin(pin)
    }

    private fun submitDeletePin(pin: String) {
        viewModel.deletePin(pin)
    }

    private fun showFallbackDialog() {
        // Without a view there is no lifecycle to wait on, so nothing is shown.
        val lifecycleOwner = viewLifecycleOwnerLiveData.value ?: return
        lifecycleOwner.lifecycleScope.launch {
            // Show the error once the lifecycle reaches the resumed state.
            lifecycleOwner.withResumed {
                activity?.showErrorDialog(
                    getString(ResourceIds.biometricError),
                    lifecycleOwner = lifecycleOwner
                ) { maybeRequestSetPin() }
            }
        }
    }

    private fun closeFragment() {
        // Removal is committed before the result is set, so a listener sees the result after this
        // fragment's removal is queued.
        parentFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .remove(this)
            .commit()
    }
}
