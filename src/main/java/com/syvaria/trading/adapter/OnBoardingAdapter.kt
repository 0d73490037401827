/*
 * Binds each OnBoardingData item's image, title and description resource IDs into an onboarding
 * row's image view and two text views.
 */
package com.syvaria.trading.adapter

import androidx.annotation.Keep
import com.core.base.BaseBindableListAdapter
import com.syvaria.trading.databinding.OnbordingItemBinding
import com.syvaria.trading.model.OnBoardingData

@Keep
class OnBoardingAdapter : BaseBindableListAdapter<OnBoardingData, OnbordingItemBinding>() {
    /**
     * Position is ignored, so each row depends only on its item.
     */
    override fun onBind(binding: OnbordingItemBinding, item: OnBoardingData, position: Int) {
        binding.imageView.setImageResource(item.image)
        binding.titleText.setText(item.title)
        binding.descriptionText.setText(item.description)
    }
}
