package com.syvaria.trading

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import host.PhoneRunner

@RunWith(PhoneRunner::class)
class AppStartTest {
    @Test
    fun appStarts() {
        assertTrue(ApplicationProvider.getApplicationContext<App>() is App)
    }
}
