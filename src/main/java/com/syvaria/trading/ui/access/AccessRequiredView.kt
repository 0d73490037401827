/*
 * Renders a locked-content screen whose layout, texts, colours and click routing are chosen by a
 * Destination style and an authenticated flag. bind stores both values in fields, sets every child
 * property, then calls applyScale(1f). applyScale and onMeasure read those fields again, so the
 * margins only match the current style once bind has run. Full-screen styles are rescaled on each
 * measure pass to fit the available height. The sheet styles (TRADING, LEVELS_DIALOG,
 * HISTORY_DIALOG) wrap their content at full scale.
 */
package com.syvaria.trading.ui.access

import app.trading.access.Destination
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.syvaria.trading.databinding.ViewAccessRequiredBinding
import com.syvaria.trading.ui.activity.MainActivity
import app.design.CoreColors
import kotlin.math.roundToInt
import app.resources2.ChartDrawables
import app.resources2.ResourceIds
import app.resources2.ThemeColors

class AccessRequiredView(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    /**
     * The view is inflated once at construction, so every bind call reuses the same child views.
     */
    private val binding = ViewAccessRequiredBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * These hold the last values passed to bind, which applyScale and onMeasure read. Until bind
     * runs, they describe the full-screen, unauthenticated POSITIONS layout.
     */
    private var style = Destination.POSITIONS
    private var authenticated = false

    init { orientation = VERTICAL }

    /**
     * Rounds to the nearest pixel. For example, 2.5dp at density 3 gives 7.5, which rounds to 8px.
     */
    private fun dpToPx(value: Float) = (value * resources.displayMetrics.density).roundToInt()

    private fun dp(value: Int) = dpToPx(value.toFloat())

    /**
     * size is in scaled pixels, as the textSize setter takes them. color is a colour resource id
     * resolved against the context.
     */
    private fun createText(text: String, size: Float, color: Int) = TextView(context).apply {
        this.text = text
        textSize = size
        includeFontPadding = false
        setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * The view's params must be MarginLayoutParams, or the cast throws. Reassigning layoutParams
     * makes the view request a new layout.
     */
    private fun View.setTopMargin(value: Int) {
        layoutParams = (layoutParams as MarginLayoutParams).apply { topMargin = value }
    }

    /**
     * Sets every visual property explicitly, so nothing from an earlier bind carries over. action
     * runs from the secondary text, and from the action button when opensAction holds. onSignIn,
     * if given, replaces the activity's sign-in fallback.
     */
    fun bind(
        authenticated: Boolean,
        style: Destination = Destination.POSITIONS,
        onSignIn: (() -> Unit)? = null,
        action: () -> Unit,
    ) {
        this.style = style
        this.authenticated = authenticated
        val isTrading = style == Destination.TRADING
        val isLevelsDialog = style == Destination.LEVELS_DIALOG
        val isHistoryDialog = style == Destination.HISTORY_DIALOG
        // The three sheet styles share a theme background, wrap-content height and a visible
        // divider. All other styles fill the parent.
        val isTradingLikeSheet = isTrading || isLevelsDialog || isHistoryDialog
        // Only authenticated POSITIONS shows the numbered feature rows, primary text and footer in
        // place of the message.
        val isAuthorizedConnectionState = style == Destination.POSITIONS && authenticated
        val isLevels = style == Destination.LEVELS
        // When set, the sign-in button runs the given action instead of the sign-in flow.
        val opensAction = isTrading || ((isLevels || isLevelsDialog) && authenticated)
        setBackgroundColor(
            if (isTradingLikeSheet) ContextCompat.getColor(context, ThemeColors.sheetBackground) else Color.rgb(9, 11, 12),
        )
        // The existing params are changed in place, and the requestLayout at the end of bind
        // applies the new height.
        binding.root.layoutParams.height =
            if (isTradingLikeSheet) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT
        binding.dividerView.isVisible = isTradingLikeSheet
        binding.dividerView.background = GradientDrawable().apply {
            setColor(Color.rgb(85, 90, 97))
            cornerRadius = dp(2).toFloat()
        }
        binding.spacer.isVisible = !isTradingLikeSheet
        binding.iconImage.isVisible = !isTradingLikeSheet
        binding.iconImage.setImageResource(
            when (style) {
                Destination.LEVELS -> ChartDrawables.levelsIllustration
                Destination.BALANCE -> ChartDrawables.balanceIllustration
                else -> ChartDrawables.defaultIllustration
            },
        )
        binding.titleText.textSize = if (isTradingLikeSheet) 24f else 28f
        binding.titleText.setText(
            when (style) {
                Destination.TRADING -> ResourceIds.tradingHeadline
                // When authenticated, LEVELS_DIALOG uses the same headline as LEVELS.
                Destination.LEVELS_DIALOG -> if (authenticated) ResourceIds.levelsHeadline else ResourceIds.levelsDialogHeadline
                Destination.HISTORY_DIALOG -> ResourceIds.historyDialogHeadline
                Destination.LEVELS -> if (authenticated) ResourceIds.levelsHeadline else ResourceIds.signInHeadline
                Destination.BALANCE -> if (authenticated) ResourceIds.balanceHeadline else ResourceIds.signInHeadline
                Destination.POSITIONS -> if (authenticated) ResourceIds.positionsHeadline else ResourceIds.signInHeadline
            },
        )
        binding.primaryText.isVisible = isAuthorizedConnectionState
        binding.buttonContainer.isVisible = isAuthorizedConnectionState
        // Cleared before refilling so that repeated binds don't stack duplicate rows.
        binding.buttonContainer.removeAllViews()
        if (isAuthorizedConnectionState) {
            val features = listOf(
                ResourceIds.featureOneTitle to ResourceIds.featureOneText,
                ResourceIds.featureTwoTitle to ResourceIds.featureTwoText,
                ResourceIds.featureThreeTitle to ResourceIds.featureThreeText,
            )
            features.forEachIndexed { index, (title, body) ->
                val row = LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    minimumHeight = dp(40)
                    // Each row gets 18dp of bottom padding except the last.
                    setPadding(0, 0, 0, if (index == features.lastIndex) 0 else dp(18))
                }
                // Draws a number label in a fixed 42dp column; index 0 gives "01". The text column
                // beside it takes the remaining width through weight 1.
                row.addView(createText("0${index + 1}", 12f, ThemeColors.featureNumber), LayoutParams(dp(42), LayoutParams.WRAP_CONTENT))
                row.addView(LinearLayout(context).apply {
                    orientation = VERTICAL
                    addView(createText(context.getString(title), 16f, CoreColors.primaryText).apply {
                        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    })
                    addView(
                        createText(context.getString(body), 13f, ThemeColors.secondaryText),
                        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                            topMargin = dp(4)
                        },
                    )
                }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                binding.buttonContainer.addView(row)
            }
        }
        binding.messageText.isVisible = !isAuthorizedConnectionState
        binding.messageText.setTextColor(
            ContextCompat.getColor(context, if (isTradingLikeSheet) ThemeColors.sheetMessage else ThemeColors.secondaryText),
        )
        // Branches are checked in order. Authenticated LEVELS or LEVELS_DIALOG gets levelsMessage
        // before the dialog-specific branch, and unauthenticated LEVELS falls through to
        // defaultMessage.
        binding.messageText.setText(
            if ((isLevels || isLevelsDialog) && authenticated) ResourceIds.levelsMessage
            else if (isLevelsDialog) ResourceIds.levelsDialogMessage
            else if (isHistoryDialog) ResourceIds.historyDialogMessage
            else if (isTrading) ResourceIds.tradingMessage
            else ResourceIds.defaultMessage,
        )
        binding.footerText.isVisible = isAuthorizedConnectionState
        // Hidden only for authenticated POSITIONS and authenticated BALANCE. For example,
        // unauthenticated POSITIONS shows it with the sign-in label.
        binding.actionButton.isVisible = isTradingLikeSheet || isLevels || !authenticated
        // TRADING takes precedence over opensAction. Authenticated LEVELS and LEVELS_DIALOG show
        // levelsAction.
        binding.actionButton.setText(
            if (isTrading) ResourceIds.tradingAction
            else if (opensAction) ResourceIds.levelsAction
            else ResourceIds.signIn,
        )
        binding.actionButton.alpha = 1f
        binding.actionButton.strokeWidth = 0
        binding.actionButton.letterSpacing = 0f
        binding.actionButton.textSize = 16f
        binding.actionButton.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        binding.actionButton.setTextColor(Color.rgb(9, 11, 12))
        binding.actionButton.backgroundTintList = ColorStateList.valueOf(Color.rgb(227, 229, 235))
        // The listener captures this bind's values. In the fallback branch, nothing happens if the
        // context is not a MainActivity.
        binding.actionButton.setOnClickListener {
            if (opensAction) {
                action()
            } else if (onSignIn != null) {
                onSignIn()
            } else {
                (context as? MainActivity)?.openSignIn()
            }
        }
        // Shown only for POSITIONS and BALANCE. Authenticated users get dark text on a light
        // rounded background, unauthenticated users plain light text with no background.
        binding.secondaryText.isVisible = !isLevels && !isTradingLikeSheet
        binding.secondaryText.alpha = 1f
        binding.secondaryText.letterSpacing = 0f
        binding.secondaryText.textSize = if (authenticated) 16f else 14f
        binding.secondaryText.typeface = Typeface.create(
            if (authenticated) "sans-serif" else "sans-serif-medium",
            Typeface.NORMAL,
        )
        binding.secondaryText.setTextColor(
            if (authenticated) Color.rgb(9, 11, 12)
            else Color.rgb(227, 229, 235),
        )
        binding.secondaryText.background = if (authenticated) {
            GradientDrawable().apply {
                setColor(Color.rgb(227, 229, 235))
                cornerRadius = dp(12).toFloat()
            }
        } else {
            null
        }
        // Always runs action, whatever the auth state, unlike the action button.
        binding.secondaryText.setOnClickListener { action() }
        // Resets to full scale. onMeasure may later scale full-screen styles down.
        applyScale(1f)
        requestLayout()
    }

    /**
     * Sets padding, icon size and top margins from the stored style, multiplying the vertical dp
     * values by scale. Horizontal padding and the secondary text's margin stay unscaled.
     */
    private fun applyScale(scale: Float) {
        val isTradingLikeSheet = style == Destination.TRADING ||
            style == Destination.LEVELS_DIALOG ||
            style == Destination.HISTORY_DIALOG
        val isConnectionState = style == Destination.POSITIONS && authenticated
        binding.contentLayout.setPadding(
            dp(24),
            dpToPx((if (isTradingLikeSheet) 12 else if (isConnectionState) 20 else 0) * scale),
            dp(24),
            dpToPx((if (!isTradingLikeSheet && !isConnectionState) 40 else 24) * scale),
        )
        // For example, unauthenticated POSITIONS at scale 0.8 and density 2 gives 322 × 0.8 =
        // 257.6dp, which is about 515px.
        val iconSize = dpToPx((if (isConnectionState) 240 else 322) * scale)
        binding.iconImage.updateLayoutParams { width = iconSize; height = iconSize }
        // A negative margin pulls the LEVELS illustration upward.
        binding.iconImage.setTopMargin(if (style == Destination.LEVELS) dpToPx(-11 * scale) else 0)
        binding.iconImage.translationX = if (style == Destination.LEVELS) -dp(8).toFloat() else 0f
        binding.titleText.setTopMargin(dpToPx((if (style == Destination.LEVELS) 29 else if (isTradingLikeSheet) 16 else 14) * scale))
        binding.buttonContainer.setTopMargin(dpToPx(26 * scale))
        binding.messageText.setTopMargin(dpToPx((if (isTradingLikeSheet) 8 else 24) * scale))
        binding.actionButton.setTopMargin(dpToPx((if (isTradingLikeSheet) 26 else if (isConnectionState) 16 else 24) * scale))
        // Reads the button visibility set in bind. When the button is hidden, the secondary text
        // takes over the gap the button would have used.
        binding.secondaryText.setTopMargin(
            dp(
                if (!binding.actionButton.isVisible) {
                    if (isTradingLikeSheet) 26 else if (isConnectionState) 16 else 24
                } else {
                    8
                },
            ),
        )
        binding.messageText.setPadding(if (isTradingLikeSheet) dp(24) else 0, 0, if (isTradingLikeSheet) dp(24) else 0, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val isTradingLikeSheet = style == Destination.TRADING ||
            style == Destination.LEVELS_DIALOG ||
            style == Destination.HISTORY_DIALOG
        // Full-screen styles scale down to the available height and shrink the illustration if content still overflows.
        if (!isTradingLikeSheet && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            val height = MeasureSpec.getSize(heightMeasureSpec)
            // For example, an available height of 600dp gives a scale of 600 / 737 ≈ 0.81. Heights
            // above 737dp are capped at scale 1.
            applyScale(minOf(1f, height / dp(737).toFloat()))
            // Measures the content with unbounded height to find its natural height at this scale.
            binding.root.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val overflow = (binding.root.measuredHeight - height).coerceAtLeast(0)
            if (overflow > 0) {
                // Shrinks the square icon by the overflow, floored at zero. For example, a 515px
                // icon with 40px of overflow becomes 475px.
                val icon = (binding.iconImage.layoutParams.height - overflow).coerceAtLeast(0)
                binding.iconImage.updateLayoutParams {
                    this.height = icon
                    width = icon
                }
            }
        }
        // The base measure then runs with the adjusted sizes. Sheet styles and unspecified heights
        // skip scaling and keep the sizes from the last applyScale call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
