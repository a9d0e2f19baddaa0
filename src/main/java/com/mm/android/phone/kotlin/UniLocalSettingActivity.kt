/*
 * Shows and edits locally stored playback preferences: PTZ step, capture mode, push time,
 * pre-playback time, denoise level and hardware decoding. onCreate first copies each value from
 * DssConfigPreferencesUtils into fields, then fills the row labels from those fields. Tapping a
 * row builds a list of option titles plus the current position and starts CommonSpinnerActivityNew
 * for a result. onActivityResult reads the chosen position back, converts it to the stored form,
 * updates the label and writes the preference. The hardware decoding checkbox skips the picker and
 * is toggled and saved at once.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.utils.AppTypeUtils
import com.mm.android.base.views.CommonSpinnerActivityNew
import com.mm.android.direct.gdmssphone.R as GdmssR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.karel.R

class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * These defaults last only until loadSettings overwrites every field in onCreate. ptzStep is a
     * 1-based step value; the others are positions in the string arrays below, except
     * pushTimeIndex, which is kept one lower than its array position.
     */
    private var ptzStep: Int = 5
    private var captureMode: Int = 0
    private var pushTimeIndex: Int = 1
    private var prePlaybackTimeIndex: Int = 2
    private var denoiseIndex: Int = 5
    private var hardDecodingEnabled: Boolean = false
    /**
     * The resource arrays are read on the first getter call rather than when the activity object
     * is built. After that, every later call returns the same array instance.
     */
    private val captureModesDelegate = lazy { resources.getStringArray(R.array.local_cfg_capture_mode) }
    private val pushViewTimesDelegate = lazy { resources.getStringArray(R.array.local_cfg_push_time) }
    private val prePlaybackViewTimesDelegate = lazy { resources.getStringArray(R.array.local_cfg_preplayback_time) }
    private val denoiseOptionsDelegate = lazy { resources.getStringArray(R.array.local_setting_deniose) }

    /**
     * Settings must be loaded before setUpViews, because it uses the loaded fields as array
     * positions.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Clearing keep-screen-on lets the display time out normally while this settings page is
        // open.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.setting_layout)
        loadSettings()
        setUpViews()
    }

    /**
     * Values are taken exactly as stored, with no range check. setUpViews relies on each one being
     * a valid position in its matching array, or a step from 1 to 8 for PTZ.
     */
    private fun loadSettings() {
        this.ptzStep = DssConfigPreferencesUtils.getInstance(this.baseContext).ptzConfig
        this.captureMode = DssConfigPreferencesUtils.getInstance(this.baseContext).captureMode
        this.pushTimeIndex = DssConfigPreferencesUtils.getInstance(this.baseContext).pushTime
        this.prePlaybackTimeIndex = DssConfigPreferencesUtils.getInstance(this.baseContext).prePlaybackTime
        this.hardDecodingEnabled = DssConfigPreferencesUtils.getInstance(this.baseContext).harddecoding
        this.denoiseIndex = DssConfigPreferencesUtils.getInstance(this.baseContext).denoise
    }

    private fun setUpViews() {
        findViewById<TextView>(GdmssR.id.title_center).setText(R.string.common_setting)
        val backButton: ImageView = findViewById(GdmssR.id.title_left_image)
        backButton.visibility = View.VISIBLE
        backButton.setBackgroundResource(R.drawable.title_btn_back)
        backButton.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
        }
        findViewById<TextView>(GdmssR.id.setting_ptz_value).text = this.ptzStep.toString()
        findViewById<TextView>(GdmssR.id.setting_capture_mode_value).text = this.getCaptureModes().get(this.captureMode)
        // Push time is stored one below its array position, so a stored value of 1 shows entry 2.
        // openItemSpinner applies the same +1 when preselecting, and onActivityResult removes it
        // when saving.
        findViewById<TextView>(GdmssR.id.setting_push_time_value).text = this.getPushViewTimes()[this.pushTimeIndex + 1]
        findViewById<TextView>(GdmssR.id.setting_preplayback_time_value).text = this.getPrePlaybackViewTimes()[this.prePlaybackTimeIndex]
        findViewById<TextView>(GdmssR.id.setting_denoise_value).text = this.getDenoiseOptions()[this.denoiseIndex]
        val hardDecodingCheckbox: ImageView = findViewById(GdmssR.id.local_cfg_hard_decoding_checkbox)
        hardDecodingCheckbox.isSelected = this.hardDecodingEnabled
        val ptzRow: LinearLayout = findViewById(GdmssR.id.setting_ptz)
        ptzRow.setOnClickListener(this)
        val captureModeRow: LinearLayout = findViewById(GdmssR.id.setting_capture_mode)
        captureModeRow.setOnClickListener(this)
        var settingRow: LinearLayout = findViewById(GdmssR.id.setting_push_time)
        // The push-time row is visible only when AppTypeUtils reports the "plus" app type. Its
        // click listener is still attached either way.
        settingRow.visibility = if (AppTypeUtils.getAppType(this.baseContext).equals("plus")) View.VISIBLE else View.GONE
        settingRow.setOnClickListener(this)
        settingRow = findViewById(GdmssR.id.setting_preplayback_time)
        settingRow.setOnClickListener(this)
        settingRow = findViewById(GdmssR.id.setting_denoise)
        settingRow.setOnClickListener(this)
        findViewById<ImageView>(GdmssR.id.local_cfg_hard_decoding_checkbox).setOnClickListener(this)

        //隐藏“预回放时间”设置
        findViewById<LinearLayout>(GdmssR.id.setting_preplayback_time).visibility = View.GONE
    }

    /**
     * A null view is ignored. The hardware decoding checkbox is matched by id and handled in
     * place; any other clicked row opens the picker keyed by its view id.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            if (view.id == R.id.local_cfg_hard_decoding_checkbox) {
                // Flip the current selection, show it and persist it straight away, with no picker
                // round trip.
                val selected = !view.isSelected
                view.isSelected = selected
                DssConfigPreferencesUtils.getInstance(this.baseContext).harddecoding = selected
            } else {
                this.openItemSpinner(view.id)
            }
        }
    }

    /**
     * Builds the picker request: a title, the full option list, a one-element list holding the
     * current position, and an event id that onActivityResult reads from the result to tell which
     * setting changed. An id the when does not match leaves an empty title and list and event id
     * 0, and no branch in onActivityResult handles 0.
     */
    private fun openItemSpinner(id: Int) {
        var title = ""
        val titles = ArrayList<String>()
        val selectedIndices = ArrayList<Int>()
        var eventId = 0
        when (id) {
            R.id.setting_denoise -> {
                title = this.getString(R.string.local_setting_denoise)
                selectedIndices.add(this.denoiseIndex)
                titles.addAll(this.getDenoiseOptions())
                eventId = 139
            }
            R.id.setting_preplayback_time -> {
                title = this.getString(R.string.local_cfg_preplayback_time)
                selectedIndices.add(this.prePlaybackTimeIndex)
                titles.addAll(this.getPrePlaybackViewTimes())
                eventId = 138
            }
            R.id.setting_ptz -> {
                title = this.getString(R.string.local_cfg_ptz_step)
                // The PTZ options are the strings "1" to "8", so position = step - 1. A step of 5
                // preselects position 4, and a returned position 2 becomes step 3.
                for (i in 1..8) {
                    titles.add(i.toString())
                }
                selectedIndices.add(this.ptzStep - 1)
                eventId = 132
            }
            R.id.setting_push_time -> {
                title = this.getString(R.string.local_cfg_push_time)
                selectedIndices.add(this.pushTimeIndex + 1)
                titles.addAll(this.getPushViewTimes())
                eventId = 136
            }
            R.id.setting_capture_mode -> {
                title = this.getString(R.string.local_cfg_snapshot_mode)
                selectedIndices.add(this.captureMode)
                titles.addAll(this.getCaptureModes())
                eventId = 134
            }
        }
        val intent = Intent(this, CommonSpinnerActivityNew::class.java)
        intent.putExtra("title", title)
        intent.putStringArrayListExtra("item_titles", titles)
        intent.putIntegerArrayListExtra("item_selected_ids", selectedIndices)
        intent.putExtra("eventId", eventId)
        // onActivityResult checks for request code 118 before reading anything from the result.
        this.startActivityForResult(intent, 118)
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }

    /**
     * A result is handled only when it has a data intent and request code 118. The first entry of
     * item_selected_ids is taken as the chosen position, and the event id decides which field,
     * label and preference receive it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (intent != null && requestCode == 118) {
            val eventId = intent.getIntExtra("eventId", 0)
            val selectedId = intent.getIntegerArrayListExtra("item_selected_ids")[0]
            when (eventId) {
                136 -> {
                    // This undoes the +1 offset. Choosing position 3 stores 2, and the label shows
                    // array entry 3.
                    this.pushTimeIndex = selectedId - 1
                    findViewById<TextView>(GdmssR.id.setting_push_time_value).text = this.getPushViewTimes()[selectedId]
                    DssConfigPreferencesUtils.getInstance(this.baseContext).pushTime = this.pushTimeIndex
                }
                138 -> {
                    this.prePlaybackTimeIndex = selectedId
                    findViewById<TextView>(GdmssR.id.setting_preplayback_time_value).text = this.getPrePlaybackViewTimes()[selectedId]
                    DssConfigPreferencesUtils.getInstance(this.baseContext).prePlaybackTime = this.prePlaybackTimeIndex
                }
                132 -> {
                    // The picker position is converted back to a 1-based step before it is
                    // displayed and saved.
                    this.ptzStep = selectedId + 1
                    findViewById<TextView>(GdmssR.id.setting_ptz_value).text = this.ptzStep.toString()
                    DssConfigPreferencesUtils.getInstance(this.baseContext).ptzConfig = this.ptzStep
                }
                134 -> {
                    this.captureMode = selectedId
                    findViewById<TextView>(GdmssR.id.setting_capture_mode_value).text = this.getCaptureModes().get(this.captureMode)
                    DssConfigPreferencesUtils.getInstance(this.baseContext).captureMode = this.captureMode
                }
                139 -> {
                    this.denoiseIndex = selectedId
                    findViewById<TextView>(GdmssR.id.setting_denoise_value).text = this.getDenoiseOptions()[this.denoiseIndex]
                    DssConfigPreferencesUtils.getInstance(this.baseContext).denoise = this.denoiseIndex
                }
            }
        }
    }

    /**
     * All four getters hand out the lazily loaded arrays. The initial labels, the picker lists and
     * the result labels therefore use the same array order and positions.
     */
    private fun getCaptureModes(): Array<String> {
        return this.captureModesDelegate.value
    }

    private fun getPushViewTimes(): Array<String> {
        return this.pushViewTimesDelegate.value
    }

    private fun getPrePlaybackViewTimes(): Array<String> {
        return this.prePlaybackViewTimesDelegate.value
    }

    private fun getDenoiseOptions(): Array<String> {
        return this.denoiseOptionsDelegate.value
    }
}
