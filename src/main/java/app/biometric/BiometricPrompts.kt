package app.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import com.syvaria.trading.R

/**
 * The biometric prompt of the PIN screen: strong biometrics only, since it releases a Keystore
 * cipher, with the PIN as the way out.
 */
fun promptInfo(context: Context): BiometricPrompt.PromptInfo =
    BiometricPrompt.PromptInfo.Builder()
        .setTitle(context.getString(R.string.biometric_prompt_title))
        .setNegativeButtonText(context.getString(R.string.biometric_prompt_use_pin))
        .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        .build()
