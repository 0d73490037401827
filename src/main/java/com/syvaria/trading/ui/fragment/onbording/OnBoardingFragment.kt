/*
 * Shows the onboarding pages in a scrolling list paired with a tab layout, with register and login
 * buttons below. onViewCreated fills the list from onBoardingPages through OnBoardingAdapter,
 * binds the tabs with TabPagerBinder, adds one clickable tab per page, and then wires the buttons.
 * Login adds LoginFragment to the navigation container in an animated transaction on the back
 * stack. Register shows a confirm dialog whose action opens the registration web page in another
 * activity.
 */
package com.syvaria.trading.ui.fragment.onbording

import app.base.AppComponent
import core.AnimRes
import app.common.Direction
import tabs.TabPagerBinder
import app.resources2.ResourceIds
import app.lifecycle.setThrottledClickListener
import pages.onBoardingPages
import app.dialog.showConfirmDialogForFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.core.navigation.NoViewAttachedException
import com.core.presentation.BaseFragment
import com.syvaria.trading.adapter.OnBoardingAdapter
import com.syvaria.trading.databinding.FragmentOnBoardingBinding
import com.syvaria.trading.ui.fragment.login.LoginFragment

class OnBoardingFragment : BaseFragment<FragmentOnBoardingBinding>() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupOnboarding()
        setupButtons()
    }

    private fun setupOnboarding() = with(binding) {
        val pages = onBoardingPages()
        val adapter = OnBoardingAdapter().apply {
            submitList(pages)
        }

        // Clears any fling listener already set on the list before TabPagerBinder is attached to
        // it.
        onBoardingList.onFlingListener = null

        TabPagerBinder(tabLayout).attachTo(onBoardingList)
        onBoardingList.adapter = adapter

        // One tab per page; tapping a tab scrolls to its page
        repeat(pages.size) { index ->
            val tab = tabLayout.newTab()
            tabLayout.addTab(tab)
            // Each pass fixes its own index, so with three pages the tab at index 2 scrolls to
            // position 2.
            tab.view.setThrottledClickListener {
                scrollToPage(index)
            }
        }
    }

    /**
     * This is declared on the binding so it can be called inside the with(binding) block, where
     * valid positions run from 0 to pages.size minus 1.
     */
    private fun FragmentOnBoardingBinding.scrollToPage(index: Int) {
        onBoardingList.smoothScrollToPosition(index)
    }

    private fun setupButtons() {
        binding.registerButton.setThrottledClickListener { onRegisterClicked() }
        binding.loginButton.setThrottledClickListener { onLoginClicked() }
    }

    private fun onRegisterClicked() {
        showRegisterPrompt()
    }

    private fun onLoginClicked() {
        navigateToLogin()
    }

    private fun navigateToLogin() {
        // Direction is fixed here, so the when below always applies the left-to-right animations.
        val direction = Direction.LEFT_TO_RIGHT
        val containerId = AppComponent.instance.navigation.containerId
        val activity = activity
            ?: throw NoViewAttachedException("Activity is null " + javaClass.name)
        val fragmentManager = activity.supportFragmentManager
        val tag = LoginFragment::class.java.name
        fragmentManager.findFragmentByTag(tag)
        // Creates LoginFragment by class name through the manager's FragmentFactory and gives it
        // empty arguments.
        val fragment = fragmentManager.fragmentFactory.instantiate(activity.classLoader, tag)
        fragment.arguments = bundleOf()
        val transaction = fragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        when (direction) {
            Direction.LEFT_TO_RIGHT -> transaction.setCustomAnimations(
                AnimRes.leftToRightEnter,
                AnimRes.leftToRightExit,
                AnimRes.leftToRightPopEnter,
                AnimRes.leftToRightPopExit
            )
            Direction.BOTTOM_TO_TOP -> transaction.setCustomAnimations(
                AnimRes.bottomToTopEnter,
                AnimRes.bottomToTopExit,
                AnimRes.bottomToTopPopEnter,
                AnimRes.bottomToTopPopExit
            )
        }
        // add keeps this fragment beneath the new one, and the back stack entry lets back return
        // here with the pop animations.
        transaction.add(containerId, fragment, tag)
        transaction.addToBackStack(tag)
        // commit schedules the transaction asynchronously and throws if the activity state has
        // already been saved.
        transaction.commit()
    }

    private fun showRegisterPrompt() {
        // The lambda passed with the message opens the registration page.
        showConfirmDialogForFragment(
            getString(ResourceIds.registerMessage)
        ) { openRegisterPage() }
    }

    private fun openRegisterPage() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://app.broker.example/register/")
        )
        // NEW_TASK starts the viewer in its own task, and startActivity throws
        // ActivityNotFoundException if no app can handle the URI.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
