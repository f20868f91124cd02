/*
 * Lets the user tune the message font size and the extra trailing spacing while previewing both on
 * a sample incoming and outgoing bubble. Two seek bars drive applyFontSize and applyFontSpacing,
 * which store the value in a field and restyle the preview. The Small, Medium and Large labels
 * only move the size seek bar, so they take the same path. Both values are read from
 * AppPreferences during setup and written back in onPause.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.ads.AppPreferences
import app.ads.ConversationSettings
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.utils.ActivityUtils
import com.norvador.whatsmock.utils.AppUtils
import com.norvador.whatsmock.views.CustomTextView
import java.util.Calendar

class FontSettingsActivity : AdBannerActivity(), View.OnClickListener {

    /**
     * sendMessageBgColor is the unselected background for the size labels and dimWhiteColor marks
     * the label matching the current size; each comes from a theme attribute, with a color
     * resource as fallback.
     */
    private var sendMessageBgColor: Int = 0
    private var dimWhiteColor: Int = 0
    /**
     * Set on the first back press so the interstitial is tried at most once.
     */
    private var backPressHandled = false

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Kept in sync by applyFontSize and applyFontSpacing and saved in onPause; setup replaces
     * these initial values with the stored preferences.
     */
    private var fontSize = 16
    private var fontSpacing = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_font_settings)

        adsPending = false
        setupViews()
    }

    private fun setupFontSizeSeekBar() {
        fontSize = AppPreferences.getInstance().msgFontSize

        (getCachedView(R.id.sbFontSize) as SeekBar).apply {
            // progress 0..6 maps to font sizes 14..20
            this.max = 6
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Progress maps linearly to size: progress 2 gives 16sp and the maximum of 6
                    // gives 20sp.
                    applyFontSize(fontSize = progress + 14)
                }

                override fun onStartTrackingTouch(arg0: SeekBar) {
                }

                override fun onStopTrackingTouch(arg0: SeekBar) {
                }
            })

            // Set after the listener is attached, so a change fires onProgressChanged; for
            // example, a stored size of 19 sets progress 5.
            this.progress = fontSize - 14
        }

        // Called directly because no change callback fires when the stored value already equals
        // the current progress.
        applyFontSize(fontSize)
    }

    private fun setupFontSpacingSeekBar() {
        fontSpacing = AppPreferences.getInstance().msgFontSpacing

        (getCachedView(R.id.sbFontSpacing) as SeekBar).apply {
            this.max = 20
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    applyFontSpacing(spacing = progress)
                }

                override fun onStartTrackingTouch(arg0: SeekBar) {
                }

                override fun onStopTrackingTouch(arg0: SeekBar) {
                }
            })

            this.progress = fontSpacing
        }

        applyFontSpacing(fontSpacing)
    }

    private fun setupViews() {
        val sendMessageBgColorValue = TypedValue()
        // With resolveRefs true, the resolved color lands in data; if the attribute is missing,
        // the color resource is used.
        if (theme.resolveAttribute(R.attr.sendMessageBGColor, sendMessageBgColorValue, true)) {
            sendMessageBgColor = sendMessageBgColorValue.data
        } else {
            sendMessageBgColor = ContextCompat.getColor(applicationContext, R.color.white)
        }

        val dimWhiteColorValue = TypedValue()
        if (theme.resolveAttribute(R.attr.dimWhiteColor, dimWhiteColorValue, true)) {
            dimWhiteColor = dimWhiteColorValue.data
        } else {
            dimWhiteColor = ContextCompat.getColor(applicationContext, R.color.dim_white)
        }

        val mainGreenTextColorValue = TypedValue()
        if (theme.resolveAttribute(R.attr.mainGreenTextColor, mainGreenTextColorValue, true)) {
            mainGreenTextColorValue.data
        } else {
            ContextCompat.getColor(applicationContext, R.color.dim_white)
        }

        // Runs after the colors are resolved, because applyFontSize needs them to highlight the
        // labels.
        setupFontSizeSeekBar()
        setupFontSpacingSeekBar()

        // Fixed sample times for the two bubbles; only the hour and minute are overwritten before
        // formatting with AppUtils.formatTime.
        val instance = Calendar.getInstance()
        instance[Calendar.HOUR_OF_DAY] = 10
        instance[Calendar.MINUTE] = 10
        getCachedView(R.id.tvTime).apply {
            (this as TextView).text = AppUtils.formatTime(
                applicationContext,
                instance.time
            )
        }

        instance[Calendar.HOUR_OF_DAY] = 6
        instance[Calendar.MINUTE] = 47
        getCachedView(R.id.tvOutgoingTime).apply {
            (this as TextView).text = AppUtils.formatTime(
                applicationContext,
                instance.time
            )
        }

        getCachedView(R.id.ivBack).apply {
            (this as AppCompatImageView).setOnClickListener(this@FontSettingsActivity)
        }
        getCachedView(R.id.tvSmall).apply {
            (this as TextView).setOnClickListener(this@FontSettingsActivity)
        }
        getCachedView(R.id.tvMedium).apply {
            (this as TextView).setOnClickListener(this@FontSettingsActivity)
        }
        getCachedView(R.id.tvLarge).apply {
            (this as TextView).setOnClickListener(this@FontSettingsActivity)
        }
    }

    /**
     * Date and group member name use two sp less than the message, so 16 gives 14sp.
     */
    private fun applyFontSize(fontSize: Int) {
        this.fontSize = fontSize

        getCachedView(R.id.tvFontSize).apply {
            (this as TextView).text = "${fontSize}"
        }

        getCachedView(R.id.tvMessage).apply {
            (this as CustomTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        }

        getCachedView(R.id.tvOutgoingMessage).apply {
            (this as CustomTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        }

        getCachedView(R.id.tvDate).apply {
            (this as CustomTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize - 2).toFloat())
        }

        getCachedView(R.id.tvGroupMemberName).apply {
            (this as CustomTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize - 2).toFloat())
        }

        // All labels are reset first, and only an exact preset size is then highlighted; 15, 17,
        // 18 and 20 leave none highlighted.
        getCachedView(R.id.tvSmall).apply {
            (this as TextView).setBackgroundColor(sendMessageBgColor)
        }
        getCachedView(R.id.tvMedium).apply {
            (this as TextView).setBackgroundColor(sendMessageBgColor)
        }
        getCachedView(R.id.tvLarge).apply {
            (this as TextView).setBackgroundColor(sendMessageBgColor)
        }

        when (fontSize) {
            14 -> {
                getCachedView(R.id.tvSmall).apply {
                    (this as TextView).setBackgroundColor(dimWhiteColor)
                }
            }
            16 -> {
                getCachedView(R.id.tvMedium).apply {
                    (this as TextView).setBackgroundColor(dimWhiteColor)
                }
            }
            19 -> {
                getCachedView(R.id.tvLarge).apply {
                    (this as TextView).setBackgroundColor(dimWhiteColor)
                }
            }
        }
    }

    private fun applyFontSpacing(spacing: Int) {
        this.fontSpacing = spacing

        getCachedView(R.id.tvFontSpacing).apply {
            (this as TextView).text = "${spacing}"
        }

        // One single_space string is appended per step, so a spacing of 3 adds three copies after
        // the long space string.
        val buf = StringBuilder("")
        for (i in 0 until spacing) {
            buf.append(getString(R.string.single_space))
        }

        // The base padding string depends on the 24-hour setting; otherwise the am_pm variant is
        // used.
        val longSpacedText = if (ConversationSettings.getInstance().is24HourFormat(applicationContext)) {
            "${getString(R.string.long_space)}${buf}"
        } else {
            "${getString(R.string.long_space_with_am_pm)}${buf}"
        }
        val outgoingText =
            "${getString(R.string.that_is_so_cool_let_me_adjust_it)} ${getString(R.string.outgoing_extra_space)}${longSpacedText}"
        val incomingText = "${getString(R.string.you_can_change_the_font_size_here)} ${longSpacedText}"

        // The text is set through post, so it is applied later from the view's message queue.
        getCachedView(R.id.tvMessage).apply {
            (this as CustomTextView).post {
                (this).text = incomingText
            }
        }

        getCachedView(R.id.tvOutgoingMessage).apply {
            (this as CustomTextView).post {
                (this).text = outgoingText
            }
        }
    }

    /**
     * Looks each id up once; if findViewById gives null, the lambda returns null from
     * getCachedView, so nothing is cached and the lookup repeats.
     */
    fun getCachedView(id: Int): View? =
        viewCache.getOrPut(id) { findViewById<View?>(id) ?: return null }

    override fun onBackPressed() {
        if(!backPressHandled) {
            backPressHandled = true
            // If an ad is shown, the press is consumed and the activity stays open; the next press
            // finishes it.
            if(ActivityUtils.AdHelper.showInterstitialAd(this, false)) {
                return
            }
        }
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> onBackPressed()
            // Presets only move the seek bar, and its listener applies 14, 16 or 19, which are the
            // sizes applyFontSize highlights.
            R.id.tvSmall -> {
                getCachedView(R.id.sbFontSize).apply {
                    (this as SeekBar).progress = 0
                }
            }
            R.id.tvMedium -> {
                getCachedView(R.id.sbFontSize).apply {
                    (this as SeekBar).progress = 2
                }
            }
            R.id.tvLarge -> {
                getCachedView(R.id.sbFontSize).apply {
                    (this as SeekBar).progress = 5
                }
            }
        }
    }

    /**
     * Saves the last applied values on every pause, including when the activity finishes.
     */
    override fun onPause() {
        super.onPause()
        AppPreferences.getInstance().msgFontSize = fontSize
        AppPreferences.getInstance().msgFontSpacing = fontSpacing
    }
}
