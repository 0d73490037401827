package app.navigation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.biometric.BiometricHelper
import app.pin.PinFillState
import app.pin.PinManager
import app.pin.PinStep
import com.core.presentation.UiEvent
import java.io.InputStream
import java.util.Properties
import javax.crypto.Cipher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import session.SessionManager

/**
 * PIN ViewModel — handles PIN input state and biometric authentication flow.
 */
class PinViewModel(
    private val pinCodeManger: PinManager,
    private val bioHelper: BiometricHelper
) : ViewModel(), KoinComponent {

    /**
     * Step of the change-PIN flow. It starts at STATE_CURRENT, moves to STATE_FILL only when
     * eventFlow reports success, and moves to STATE_SUBMIT after the first new-PIN entry.
     */
    private val _pinStep = MutableStateFlow(PinStep.STATE_CURRENT)

    // First entry of the new PIN
    private var newPin: String? = null
    // Value reported by a successful current-PIN check
    private var currentPin: String? = null

    val bioEnabledFlow = bioHelper.getDecryptedOutput()

    val pinStep = _pinStep.asStateFlow()

    val setupFlow = pinCodeManger.setupFlow

    val pinCheckedFlow = pinCodeManger.pinCheckedFlow
    val pinAttachFlow = pinCodeManger.pinAttachFlow
    val pinRequestFlow = pinCodeManger.pinRequestFlow
    val pinVerifyFlow = pinCodeManger.pinVerifyFlow
    val errorCodeFlow = pinCodeManger.errorFlow

    val biometricAvailableFlow = bioHelper.getEncryptedOutput()
    /**
     * Without replay, a cipher emitted while nothing collects secondaryCipherFlow is never
     * delivered later.
     */
    private val _secondaryCipher = MutableSharedFlow<Cipher>()
    val secondaryCipherFlow = _secondaryCipher.asSharedFlow()
    /**
     * replay = 1 keeps the latest primary cipher, so a collector that subscribes after
     * importPrimaryKey still gets it.
     */
    private val _primaryCipher = MutableSharedFlow<Cipher>(replay = 1)
    val primaryCipherFlow = _primaryCipher.asSharedFlow()

    val bioFlow = bioHelper.getDecryptedInput()
    private val _pinEvents = MutableSharedFlow<String>()

    private val pinEvents = _pinEvents.asSharedFlow()
    /**
     * Each PIN call emits ShowLoading before its manager call and HideLoading after it. An
     * exception from that call ends the coroutine before HideLoading is sent.
     */
    val loadingEvents = MutableSharedFlow<UiEvent>()
    private val _resultEvents = MutableSharedFlow<Unit>()

    val resultEvents = _resultEvents.asSharedFlow()

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime. A failed result leaves currentPin and the step
            // unchanged, so the next submission is still checked as the current PIN.
            pinCodeManger.eventFlow.collect { result ->
                if (result.isSuccess()) {
                    currentPin = result.getValue()
                    _pinStep.value = PinStep.STATE_FILL
                }
            }
        }
    }

    private val _pinFillState = MutableStateFlow(PinFillState.STATE_FILL)
    val pinFillState = _pinFillState.asStateFlow()

    /**
     * Handle PIN submission from UI.
     */
    fun onPinSubmitted(pin: String) {
        // The step advances asynchronously. For example, if a second submit arrives before
        // eventFlow reports success, it goes to handlePinCurrent again.
        when (_pinStep.value) {
            PinStep.STATE_CURRENT -> handlePinCurrent(pin)
            PinStep.STATE_FILL -> {
                newPin = pin
                // The next submission is the repeat entry, which confirmPin passes to savePin
                // along with currentPin and newPin.
                _pinStep.value = PinStep.STATE_SUBMIT
            }

            PinStep.STATE_SUBMIT -> confirmPin(pin)
        }
    }

    /**
     * Handle PIN fill validation.
     */
    fun onPinFilled(pin: String) {
        // This is a two-stage flow independent of _pinStep. The first call stores newPin, and
        // every later call goes to encryptPin because the state is never set back to STATE_FILL.
        when (_pinFillState.value) {
            PinFillState.STATE_FILL -> {
                newPin = pin
                _pinFillState.value = PinFillState.STATE_SUBMIT
            }
            PinFillState.STATE_SUBMIT -> encryptPin(pin)
        }
    }

    private fun handlePinCurrent(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            pinCodeManger.startPinSession(pin)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    private fun encryptPin(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            // pendingKey is the same value that getStoredPin(false) returns.
            pinCodeManger.confirmPin(pin, newPin, orderSubmission.pendingKey)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    private fun confirmPin(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            // currentPin is null unless a successful eventFlow result has arrived earlier.
            pinCodeManger.savePin(currentPin, newPin, pin)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    fun importPrimaryKey(inputStream: InputStream): Job =
        viewModelScope.launch {
            val properties = Properties()
            properties.getProperty("PRIVATE")
            // alias!! throws NullPointerException inside the coroutine if the stream has no
            // keyAlias entry. A null cipher from resetKey emits nothing.
            properties.load(inputStream)
            val alias = properties.getProperty("keyAlias")
            val cipher = bioHelper.resetKey(alias!!)
            cipher?.let { _primaryCipher.emit(it) }
        }

    fun importSecondaryKey(inputStream: InputStream): Job =
        viewModelScope.launch {
            val properties = Properties()
            properties.getProperty("PRIVATE")
            properties.load(inputStream)
            val alias = properties.getProperty("keyAlias")
            // Parses the stream the same way as importPrimaryKey, but builds a decrypt cipher and
            // emits it on the flow without replay.
            val cipher = bioHelper.createDecryptCipher(alias!!)
            cipher?.let { _secondaryCipher.emit(it) }
        }

    fun isBiometricEnabled(): Boolean = bioHelper.isBiometricBound()

    fun loadSettings(): Job =
        viewModelScope.launch {
            orderSubmission.loadSettings()
            _resultEvents.emit(Unit)
        }

    /**
     * Koin resolves this on first access. Only method bodies touch it, so its place after those
     * methods does not matter.
     */
    private val orderSubmission: SessionManager by lazy {
        get()
    }

    fun resetPin(): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            orderSubmission.signOut()
            loadingEvents.emit(UiEvent.HideLoading)
        }

    /**
     * This is a suspend function, so the caller chooses the scope, unlike the Job-returning
     * methods.
     */
    suspend fun savePin(pin: String?) {
        orderSubmission.savePin(pin)
    }

    fun getStoredPin(boolean: Boolean): String {
        // true reads sessionKeyOrThrow and any other value reads pendingKey.
        return when (boolean) {
            true -> orderSubmission.sessionKeyOrThrow
            else -> orderSubmission.pendingKey
        }
    }

    /**
     * The biometric calls here and in encryptUserData emit no loading events.
     */
    fun storeCipher(cipher: Cipher?): Job =
        viewModelScope.launch {
            bioHelper.decryptBiometric(cipher)
        }

    fun unlockWithPin(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            pinCodeManger.requestPin(pin)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    fun verifyPin(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            pinCodeManger.notifyPinState(pin)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    fun checkPin(pin: String): Job =
        viewModelScope.launch {
            loadingEvents.emit(UiEvent.ShowLoading)
            pinCodeManger.checkPinState(pin)
            loadingEvents.emit(UiEvent.HideLoading)
        }

    fun encryptUserData(userData: String, cipher: Cipher?): Job =
        viewModelScope.launch {
            bioHelper.encryptAndStore(userData, cipher)
        }
}
