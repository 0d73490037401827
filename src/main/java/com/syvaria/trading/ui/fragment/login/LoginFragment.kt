/*
 * Runs the login screen. The two text fields and the switch write into the view model's state
 * through updateState, and the login button starts the login. The state flows back into
 * renderState, which drives the loading view, the enabled state of the login button and a one-time
 * session-expired warning. Success and error events go to analytics and to dialogs. Outside links
 * first show a confirm dialog and then open through an ACTION_VIEW intent. Leaving by back press
 * or by destroying the view calls refreshSession.
 */
package com.syvaria.trading.ui.fragment.login

import app.trading2.AnalyticsEvent
import app.trading2.AnalyticsTracker
import app.trading2.keepSoftInputResize
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.trading.LoginSuccessResult
import app.resources2.ThemeColors
import com.core.presentation.BaseVmFragment
import com.domain.exception.LoginFailedResult
import com.syvaria.trading.databinding.FragmentLoginBinding
import com.syvaria.trading.ui.activity.MainActivity
import app.dialog.showConfirmDialogForFragment
import app.dialog.showErrorDialogForFragment
import app.dialog.showWarningDialogForFragment
import app.lifecycle.applyLoadingState
import app.lifecycle.collectWithLifecycle
import app.lifecycle.onTextChanged2
import app.lifecycle.setClickableText
import app.lifecycle.setThrottledClickListener
import login.LoginState
import app.login.LoginViewModel
import org.koin.android.ext.android.inject
import com.syvaria.trading.R

class LoginFragment: BaseVmFragment<LoginViewModel, FragmentLoginBinding>() {

    /**
     * Injected with Koin and used only in onLoginSuccess, to set the user id and log the LOGIN
     * event.
     */
    private val router by inject<AnalyticsTracker>()

    /**
     * Holds the last isSessionExpired value seen, so repeated state emissions don't reopen the
     * warning.
     */
    private var sessionExpiredDialogShown = false

    private fun submitLogin() {
        // The keyboard is hidden before the login starts.
        hideKeyboard()
        viewModel.startLogin()
    }

    private fun openForgotPassword() {
        hideKeyboard()
        val link = "https://app.broker.example/restore-password/"
        showLinkDialog(link, getString(R.string.restore_password))
    }

    private fun showLoginError(error: LoginFailedResult) {
        // The branch depends on isSessionValid. When it is true, a confirm dialog offers
        // retryLogin. Otherwise the error's own message is shown, and a null or blank message
        // falls back to a string resource.
        if (viewModel.isSessionValid()) {
            val message = getString(R.string.attention_fron_removed_account_message)
            showConfirmDialogForFragment(message) {
                retryLogin()
            }
        } else {
            // Example: a message of "  " is blank, so the fallback resource text is shown instead.
            val message = error.message?.takeUnless { it.isBlank() } ?: getString(R.string.attention_fron_removed_account_message_empty)
            showErrorDialogForFragment(message)
        }
    }

    private fun retryLogin() {
        viewModel.observeSession()
    }

    private fun onLoginSuccess(data: LoginSuccessResult) {
        router.setUserId(data.uid)
        router.logEvent(AnalyticsEvent.LOGIN, emptyMap<String, String>())
    }

    private fun renderState(state: LoginState) {
        state.viewState.applyLoadingState(binding.loadingView)
        binding.loginButton.isEnabled = state.loginEnabled

        // This is shown once each time isSessionExpired becomes set. The warning cannot be
        // cancelled, and its only action opens the store listing.
        if (state.isSessionExpired && !sessionExpiredDialogShown) {
            val message = getString(R.string.access_was_blocked_message)
            showWarningDialogForFragment(message, forCancel = false) { openAppStore() }
        }
        // Trace: emissions true, true show the warning once; true, false, true show it twice,
        // because the false resets the flag.
        sessionExpiredDialogShown = state.isSessionExpired
    }

    private fun hideKeyboard() {
        // The insets controller may be null, and then only the current focus is cleared.
        ViewCompat.getWindowInsetsController(binding.root)?.hide(WindowInsetsCompat.Type.ime())
        this.activity?.currentFocus?.clearFocus()
    }

    private fun openRegisterPage(message: String) {
        val link = "https://app.broker.example/register/"
        showLinkDialog(link, message)
    }

    private fun updateEmail(text: String) {
        // Runs on every text change, so the state always holds the field's current text.
        viewModel.updateState { it.userId = text }
    }

    private fun updatePassword(text: String) {
        viewModel.updateState { it.password = text }
    }

    private fun scrollToLoginButton(binding: FragmentLoginBinding) {
        // Scrolls so the top of nameText sits at the top of the scroll view.
        binding.scrollView.smoothScrollTo(0, binding.nameText.top)
    }

    private fun onRememberChanged(view: CompoundButton, isChecked: Boolean) {
        // The switch's checked state is stored as accepted; the view argument is not read.
        viewModel.updateState { it.accepted = isChecked }
    }

    private fun setupViews() {
        val registerMessageText = getString(R.string.register_account)
        binding.submitButton.setThrottledClickListener { openRegisterPage(registerMessageText) }
        binding.actionBar.setBackClickListener { dispatchBackPressed() }
        binding.messageText.setThrottledClickListener { openForgotPassword() }
        binding.loginButton.setThrottledClickListener { submitLogin() }
        binding.login.onTextChanged2 { updateEmail(it) }
        binding.password.onTextChanged2 { updatePassword(it) }
        // The scroll is posted so it runs after layout, when nameText.top holds its measured
        // position.
        binding.scrollView.post { scrollToLoginButton(binding) }
        binding.scrollView.isVerticalScrollBarEnabled = false
        // Views are wired here before observeViewModel starts delivering state.
        binding.switchButton.setOnCheckedChangeListener { view, isChecked -> onRememberChanged(view, isChecked) }
    }

    private fun observeViewModel() {
        viewModel.successEvents.collectWithLifecycle(viewLifecycleOwner) { onLoginSuccess(it) }
        viewModel.errorEvents.collectWithLifecycle(viewLifecycleOwner) { showLoginError(it) }
        viewModel.state.observe(viewLifecycleOwner) { renderState(it) }
    }

    private fun setupPrivacyLink() {
        val privacyLabel = getString(R.string.privacy_policy_label)
        val agreementText = getString(R.string.by_clicking_sign_in)
        val privacyLink = getString(R.string.privacy_policy_link)

        // Only the label after the agreement text is clickable.
        val fullText = "$agreementText $privacyLabel"
        // The span runs from the end of agreementText to the end of fullText. Example: "Agree" (5)
        // plus " Policy" gives length 12, so the clickable range is 5..12.
        binding.footerText.setClickableText(fullText, ThemeColors.linkColor, agreementText.length, fullText.length) {
            openUri(privacyLink)
        }
    }

    private fun openUri(link: String) {
        val intent = Intent(Intent.ACTION_VIEW, link.toUri())
        // FLAG_ACTIVITY_NEW_TASK starts the viewer as its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun showLinkDialog(url: String, message: String) {
        showConfirmDialogForFragment(message) {
            openUri(url)
        }
    }

    private fun openAppStore() {
        try {
            // The store listing uses the package name without the ".dev" suffix.
            val appName = this.activity?.packageName?.replace(".dev", "")
            startActivity(Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$appName".toUri()))
        } catch (anfe: ActivityNotFoundException) {
            // The failure is only printed; the user sees nothing.
            anfe.printStackTrace()
        }
    }

    override fun dispatchBackPressed() {
        (activity as? MainActivity)?.resetReturnToLevels()
        hideKeyboard()
        // The session is refreshed before the fragment is popped.
        viewModel.refreshSession()
        popBackStack()
    }

    override fun onDestroyView() {
        // Runs whenever the view is torn down, not only after a back press.
        viewModel.refreshSession()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        val binding = binding
        // Clearing focus on pause keeps neither field focused when the screen returns.
        binding.login.clearFocus()
        binding.password.clearFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        keepSoftInputResize()
        // setupViews runs before observeViewModel, so the listeners exist before the first state
        // is rendered.
        setupViews()
        observeViewModel()
        setupPrivacyLink()
    }
}
