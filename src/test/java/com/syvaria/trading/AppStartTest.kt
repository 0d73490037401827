/*
 * Builds MainActivity through Robolectric with setup, which takes it to the resumed state, then
 * checks that the last fragment in its support fragment manager is OnBoardingFragment. On failure,
 * the assertion message names the fragment found instead.
 */
package com.syvaria.trading

import androidx.test.core.app.ApplicationProvider
import com.syvaria.trading.ui.activity.MainActivity
import com.syvaria.trading.ui.fragment.onbording.OnBoardingFragment
import host.PhoneRunner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(PhoneRunner::class)
class AppStartTest {
    @Test
    fun freshInstallStartsOnTheOnboardingScreen() {
        assertTrue(ApplicationProvider.getApplicationContext<App>() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shown = activity.supportFragmentManager.fragments.last()
        assertTrue("first screen: $shown", shown is OnBoardingFragment)
    }
}
