/*
 * Shows the settings tab and turns its taps into view-model calls. onViewCreated wires the
 * switches and the sign-in button, then observeViewModel subscribes to five view-model streams
 * that redraw the sections for as long as the view lives. Turning biometrics on runs a chain: a
 * hardware check, then importApiKeyProperties on the view model, then a cipher from
 * getAccountsState, then the system prompt, and on success encryptApiKey with the unlocked cipher.
 * After a prompt error, a secure-state error and every UI state, the biometric switch is redrawn
 * from isBiometricEnabled, so it falls back to the stored value.
 */
package com.syvaria.trading.ui.fragment.settings

import alerts.presentation.AccountUiData
import alerts.presentation.SupportLink
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.biometric.promptInfo
import app.dialog.showErrorDialogForFragment
import app.lifecycle.collectWithLifecycle
import app.lifecycle.setThrottledClickListener
import app.resources2.ResourceIds
import app.trading.PriceLevelSyncState
import com.core.presentation.BaseVmFragment
import com.syvaria.trading.R
import com.syvaria.trading.databinding.AccountItemBinding
import com.syvaria.trading.databinding.ContactItemViewBinding
import com.syvaria.trading.databinding.FragmentSettingsBinding
import com.syvaria.trading.ui.activity.MainActivity
import java.io.IOException
import javax.crypto.Cipher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import unnamed.RollingClefLogger

/**
 * The settings tab: the connected accounts with their API-key expiry, biometric unlock on/off,
 * price-level auto-sync on/off and the support links, as [SettingsViewModel] offers them (the error
 * history, and the log files to share); a guest gets the sign-in button instead of the accounts.
 */
class SettingsFragment : BaseVmFragment<SettingsViewModel, FragmentSettingsBinding>() {

    /**
     * The logger whose createArchive builds the zip that shareLogArchive hands to the share sheet.
     */
    private val logger: RollingClefLogger by inject()

    /** Lazy, because the callback below is declared after it. */
    private val biometricPrompt by lazy {
        // Built on first use inside authenticate, with the main-thread executor, so authCallback's
        // methods run on the main thread and may touch views.
        BiometricPrompt(this, ContextCompat.getMainExecutor(getAppContext()), authCallback)
    }

    /**
     * Only errors and successes are handled; a single failed attempt (onAuthenticationFailed) is
     * not overridden, and the prompt stays open for another try.
     */
    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        // The view check skips redrawing once the fragment has no view, as when the prompt ends
        // after the view was destroyed.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            // A cancelled or failed prompt leaves biometrics off.
            if (view != null) renderBiometric(viewModel.isBiometricEnabled())
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            // When the result carries no cipher, nothing is sent, and the switch stays as the tap
            // left it.
            result.cryptoObject?.cipher?.let { viewModel.encryptApiKey(it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setBacPressDispatcher(false)
        super.onViewCreated(view, savedInstanceState)
        binding.title.setText(ResourceIds.settingsTitle)
        binding.levelSyncSection.titleText.setText(R.string.settings_level_sync)
        binding.biometricSection.titleText.setText(R.string.settings_biometric)
        binding.biometricSection.subtitleText.setText(R.string.settings_biometric_hint)
        // The sign-in button reuses saveButton, and renderState shows it only to a guest.
        binding.saveButton.setText(ResourceIds.signIn)
        // Outside MainActivity the as? cast yields null and the tap does nothing.
        binding.saveButton.setThrottledClickListener { (activity as? MainActivity)?.openSignIn() }
        // A click listener rather than a checked-change listener: only the user's taps reach
        // onBiometricToggled, and renderBiometric setting isChecked from code triggers nothing.
        binding.biometricSection.biometricSwitch.setOnClickListener {
            onBiometricToggled(binding.biometricSection.biometricSwitch.isChecked)
        }
        // The same holds here: renderLevelSync sets isChecked without calling back into
        // setPriceLevelsFlag.
        binding.levelSyncSection.syncSwitch.setOnClickListener {
            viewModel.setPriceLevelsFlag(binding.levelSyncSection.syncSwitch.isChecked)
        }
        observeViewModel()
        // Runs on every view creation, so coming back to the tab reloads the sync state.
        viewModel.loadPriceLevels()
    }

    private fun observeViewModel() {
        // Each stream is collected with the view's lifecycle owner, so collection follows the view
        // rather than the fragment.
        viewModel.getUiState().collectWithLifecycle(viewLifecycleOwner) { renderState(it) }
        viewModel.getPriceLevelState().collectWithLifecycle(viewLifecycleOwner) { renderLevelSync(it) }
        // A stored (encrypted) session key means biometrics are on; a failure turns them off.
        viewModel.getBioState().collectWithLifecycle(viewLifecycleOwner) { renderBiometric(true) }
        // The switch goes back to the stored value. The error text shows the exception's message,
        // or a generic biometric error when the message is null.
        viewModel.getSecureState().collectWithLifecycle(viewLifecycleOwner) { error ->
            renderBiometric(viewModel.isBiometricEnabled())
            binding.biometricSection.errorText.text = error.message ?: getString(ResourceIds.biometricError)
            // The text stays visible until renderBiometric(true) hides it; a later render with
            // false leaves it shown.
            binding.biometricSection.errorText.isVisible = true
        }
        // The cipher of the new biometric key: the prompt unlocks it before the key is stored.
        viewModel.getAccountsState().collectWithLifecycle(viewLifecycleOwner) { authenticate(it) }
    }

    /**
     * Redraws the whole tab from one UiState. It also passes state.unlocked back to the view
     * model, and while locked it hides both the biometric and the sync sections.
     */
    private fun renderState(state: SettingsViewModel.UiState) {
        viewModel.setUnlocked(state.unlocked)
        binding.saveButton.isVisible = !state.authenticated
        binding.summaryText.isVisible = state.email != null
        binding.summaryText.text = state.email.orEmpty()
        // Only a signed-in user with zero accounts sees the no-accounts note; a guest sees the
        // sign-in button instead.
        binding.statusText.isVisible = state.authenticated && state.accounts.isEmpty()
        binding.statusText.setText(R.string.settings_no_accounts)
        binding.biometricSection.root.isVisible = state.unlocked
        binding.levelSyncSection.root.isVisible = state.unlocked
        // The switch follows isBiometricEnabled, not any field of the state.
        renderBiometric(viewModel.isBiometricEnabled())
        renderAccounts(state.accounts)
        renderContacts(state.contacts)
    }

    private fun renderAccounts(accounts: List<AccountUiData>) {
        // Every row is removed and inflated again on each call, so rows do not pile up across
        // emissions.
        binding.container.removeAllViews()
        accounts.forEach { account ->
            val row = AccountItemBinding.inflate(layoutInflater, binding.container, true)
            row.titleText.text = account.displayName
            row.iconImage.setImageResource(account.connectionType.icon)
            row.root.setThrottledClickListener { (activity as? MainActivity)?.openEditConnection(account) }
            val expiration = account.apiKeyExpiration
            // The first matching case wins, so an error message beats the invalid and expired
            // flags. Example: with no error, not invalid, not expired and deadlineDay 5, the row
            // shows the expires-in text formatted with 5. With no deadline, the row falls back to
            // the exchange name, as it does with no expiration at all.
            row.subtitleText.text = when {
                expiration == null -> getString(account.connectionType.exchangeName)
                expiration.errorMessage != null -> expiration.errorMessage
                expiration.isInvalid -> getString(R.string.settings_key_invalid)
                expiration.isExpired -> getString(R.string.settings_key_expired)
                expiration.deadlineDay != null -> getString(R.string.settings_key_expires_in, expiration.deadlineDay)
                else -> getString(account.connectionType.exchangeName)
            }
        }
    }

    private fun renderContacts(contacts: List<SupportLink>) {
        val section = binding.generalSection.root
        // Same clear-and-inflate pattern as the account rows, in the general section.
        section.removeAllViews()
        contacts.forEach { link ->
            val item = ContactItemViewBinding.inflate(LayoutInflater.from(section.context), section, true)
            item.text.setText(link.actionName)
            // The link's icon goes at the start edge with its intrinsic bounds; the zeros leave
            // the other three edges without a drawable.
            item.text.setCompoundDrawablesRelativeWithIntrinsicBounds(link.icon, 0, 0, 0)
            item.root.setThrottledClickListener { openLink(link) }
        }
    }

    private fun renderLevelSync(state: PriceLevelSyncState) {
        binding.levelSyncSection.syncSwitch.isChecked = state.isEnabled
        // Progress shows while syncing or enabling; the status text shows the error's message, or
        // stays empty when that message is null.
        binding.levelSyncSection.progressBar.isVisible = state.isSyncing || state.isEnabling
        binding.levelSyncSection.statusText.isVisible = state.error != null
        binding.levelSyncSection.statusText.text = state.error?.message.orEmpty()
    }

    private fun renderBiometric(enabled: Boolean) {
        binding.biometricSection.biometricSwitch.isChecked = enabled
        // The error text is hidden only when enabled is true, so a render with false keeps a shown
        // error.
        if (enabled) binding.biometricSection.errorText.isVisible = false
    }

    private fun onBiometricToggled(enable: Boolean) {
        if (!enable) {
            // Turning off only asks the view model to refreshBioKeyState; the fragment draws
            // nothing itself here.
            viewModel.refreshBioKeyState()
            return
        }
        val manager = BiometricManager.from(getAppContext())
        // Only strong biometrics count. Any other result, such as none enrolled or no hardware,
        // unchecks the switch the tap had just checked and shows an error dialog.
        if (manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) {
            renderBiometric(false)
            showErrorDialogForFragment(getString(ResourceIds.biometricUnavailableError))
            return
        }
        // The asset stream goes to the view model; the cipher that follows arrives through
        // getAccountsState and reaches authenticate.
        viewModel.importApiKeyProperties(getAppContext().assets.open("keystore.properties"))
    }

    /**
     * Wraps the cipher in a CryptoObject, so a successful prompt hands it back unlocked in
     * onAuthenticationSucceeded.
     */
    private fun authenticate(cipher: Cipher) {
        // The system's prompt is a screen of the app's own: leaving for it does not lock.
        (activity as? MainActivity)?.setSkipLock()
        biometricPrompt.authenticate(promptInfo(getAppContext()), BiometricPrompt.CryptoObject(cipher))
    }

    private fun openLink(link: SupportLink) {
        // The two support rows without a link: the error history screen, and the log files shared.
        when (link) {
            SupportLink.ERROR_HISTORY -> (activity as? MainActivity)?.openErrorHistory()
            SupportLink.LOGGER -> shareLogArchive()
            else -> openUrl(link)
        }
    }

    private fun openUrl(link: SupportLink) {
        // A row with an empty url does nothing.
        if (link.url.isEmpty()) return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, link.url.toUri()))
        } catch (_: ActivityNotFoundException) {
            // No browser on the phone: the link stays where it is.
        }
    }

    /** The log files, zipped by the logger, to the phone's share sheet. */
    private fun shareLogArchive() {
        // Launched in the view's lifecycle scope, so the job is cancelled if the view is destroyed
        // while the archive is being built.
        viewLifecycleOwner.lifecycleScope.launch {
            val archive = try {
                // Archiving runs on the IO dispatcher; an IOException ends the job quietly, with
                // no share sheet.
                withContext(Dispatchers.IO) { logger.createArchive() }
            } catch (_: IOException) {
                return@launch
            }
            // The authority is the package name plus .fileprovider. It has to match a declared
            // FileProvider, or getUriForFile throws.
            val uri = FileProvider.getUriForFile(getAppContext(), "${getAppContext().packageName}.fileprovider", archive)
            // The read grant lets the receiving app open the content URI.
            val send = Intent(Intent.ACTION_SEND)
                .setType("application/zip")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The share sheet is a screen the app opened itself: leaving for it does not lock.
            (activity as? MainActivity)?.setSkipLock()
            startActivity(Intent.createChooser(send, getString(ResourceIds.support_logger)))
        }
    }
}
