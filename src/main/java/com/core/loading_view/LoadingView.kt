/*
 * Loading view holding an animated progress indicator: it starts hidden, show makes it visible
 * with a fade-in, and hide starts a fade-out and removes it from layout. Its layout is inflated
 * straight into this view and then bound, so no separate child setup is needed.
 */
package com.core.loading_view

import core.AnimRes
import app.resources2.LayoutIds
import app.lifecycle.viewDpToPx
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.core.databinding.LoadingIndicatorViewBinding

class LoadingView(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs) {

  private val binding = LoadingIndicatorViewBinding.bind(
    LayoutInflater.from(context).inflate(
      LayoutIds.loading_indicator_view,
      this,
      true
    )
  )

  /**
   * Being clickable and focusable lets touches and focus stop at this view, and 10dp of elevation
   * plus translationZ raises it above sibling views.
   */
  init {
    isClickable = true
    isFocusable = true
    elevation = viewDpToPx(10)
    translationZ = viewDpToPx(10)
    visibility = GONE
  }

  fun hide() {
    val popupOutAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.fadeOut)
    binding.progressBar.startAnimation(popupOutAnimation)
    visibility = GONE
  }

  fun show(dimmed: Boolean = false) {
    val popupInAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.fadeIn)
    binding.progressBar.startAnimation(popupInAnimation)
    visibility = VISIBLE
  }

}
