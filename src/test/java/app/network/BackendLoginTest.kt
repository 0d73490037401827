package app.network

import app.api.AuthApi
import app.base.AppComponent
import app.base.ApplicationConfig
import app.host.HostSelector
import app.network.di.NetworkModuleKt
import backend.BackendStandIn
import com.syvaria.model.request.LoginRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication
import retrofit2.Retrofit
import java.util.Locale

class BackendLoginTest {
    private val backend = BackendStandIn.start()

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(HostSelector.BACKEND_URL_PROPERTY)
    }

    @Test
    fun loginAnswersFromTheBackendsUsers() = runBlocking {
        // Set before the Koin modules are built and before any request is made.
        System.setProperty(HostSelector.BACKEND_URL_PROPERTY, backend.url)
        // Fixes the default locale, so the language that requests carry does not depend on the
        // machine running the test.
        Locale.setDefault(Locale.ENGLISH)
        // LanguageHeaderInterceptor reads the version from the running application.
        object : AppComponent() {
            override fun buildConfig() = ApplicationConfig.Builder().versionName("8.0").build()
        }.onCreate()
        val koin = koinApplication { modules(NetworkModuleKt.getAppModules()) }.koin
        val authApi = koin.get<Retrofit>(named("syvaria")).create(AuthApi::class.java)

        val ok = authApi.login(LoginRequestBody("demo@example.com", "demo1234", "Acme.mobile", "device-1"))
        assertTrue(ok.isValid)
        assertEquals("demo-api-key", ok.apiKey)
        assertEquals("1001", ok.uid)
        assertEquals("AUID-1001", authApi.getAuid(ok.apiKey to ok.secretKey).auid)

        val wrong = authApi.login(LoginRequestBody("demo@example.com", "wrong", "Acme.mobile", "device-1"))
        assertFalse(wrong.isValid)
        assertEquals("Invalid email or password", wrong.message?.text)
    }
}
