package pages

import com.syvaria.trading.R
import com.syvaria.trading.model.OnBoardingData

/** The onboarding pages, in the order they are shown. */
fun onBoardingPages(): List<OnBoardingData> = listOf(
    OnBoardingData(R.drawable.onboarding_quotes, R.string.onboarding_quotes_title, R.string.onboarding_quotes_description),
    OnBoardingData(R.drawable.onboarding_trading, R.string.onboarding_trading_title, R.string.onboarding_trading_description),
    OnBoardingData(R.drawable.onboarding_alerts, R.string.onboarding_alerts_title, R.string.onboarding_alerts_description),
)
