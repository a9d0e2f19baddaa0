/*
 * Shows a help menu screen whose rows come from a raw XML resource filtered by configuration, and
 * opens each row's local HTML page in a web view. The list is built lazily by parseHelpItems the
 * first time it is read, and both the adapter and the row click handler index into that same list.
 * setupViews must run after setContentView because every view lookup goes through findCachedView.
 * The title bar's feedback controls open a web page whose address depends on the device language.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import com.mm.android.base.utils.ConfigUtils
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.provider.ProviderManager
import com.mm.karel.R

import java.util.Locale

import org.jetbrains.anko.startActivity

class UniHelpListActivity : BaseActivity() {

    /**
     * Lazy, so the XML is parsed on first read, which is in setupList during onCreate, once
     * resources and baseContext are available. The click handler relies on this same instance so
     * that row positions line up.
     */
    private val mData: List<HelpListItem> by lazy { parseHelpItems() }

    data class HelpListItem(
            var id: String = "",
            var titleID: Int = 0,
            var helpFileName: String = "")

    /**
     * Keyed by view id. A null lookup result is stored but tried again on the next call, because
     * findCachedView only treats a non-null entry as cached.
     */
    private val viewCache = hashMapOf<Int, View?>()
    private val feedbackUrlZh = "https://app.vendor.example/feedback/feedback.jsp?lang=cn"
    private val feedbackUrl = "https://app.vendor.example/feedback/feedback.jsp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.listtree_fragment)
        setupViews()
        setupList()
    }

    private fun setupViews() {

        (findCachedView(com.mm.android.direct.gdmssphone.R.id.title_center) as TextView).apply {
            text = resources.getText(R.string.fun_help)
        }

        (findCachedView(com.mm.android.direct.gdmssphone.R.id.title_left_image) as ImageView).apply {
            setBackgroundResource(R.drawable.title_back_btn_s)
            setOnClickListener { finish() }
        }

        (findCachedView(com.mm.android.direct.gdmssphone.R.id.title_right_image) as ImageView).apply {
            setBackgroundResource(R.drawable.common_nav_feedback)
            setOnClickListener {
                val locale = Locale.getDefault()
                // Only the language code is checked, so any Chinese locale, whatever its region,
                // gets the Chinese variant of the feedback page.
                val url = if (locale.language == "zh") feedbackUrlZh else feedbackUrl
                val params = arrayOf("URL" to url, "title_center" to R.string.setting_feedback)
                startActivity<WebViewActivity>(*params)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        findCachedView(com.mm.android.direct.gdmssphone.R.id.title_right_text).let {
            (it as TextView).apply {
                // In custom builds the text is hidden with INVISIBLE rather than GONE, so it still
                // takes up space in the title bar.
                visibility = if (OEMMoudle.instance().isCustomVersion) View.INVISIBLE else View.VISIBLE
                text = getString(R.string.setting_feedback)
                setOnClickListener {
                    val lang = Locale.getDefault()
                            .language
                    val url = if (lang == "zh")
                        feedbackUrlZh
                    else
                        feedbackUrl
                    val intent = Intent()
                    intent.putExtra("URL", url)
                    intent.putExtra("title_center", R.string.setting_feedback)
                    intent.putExtra("isFeedBack", true)
                    intent.setClass(context, CommonWebViewActivity::class.java)
                    // Unlike the image button, this path opens CommonWebViewActivity for a result
                    // with request code 1 and flags the page as feedback.
                    startActivityForResult(intent, 1)
                }
            }
        }

        findCachedView(com.mm.android.direct.gdmssphone.R.id.list).let {
            (it as ListView).apply {
                setBackgroundResource(R.color.color_common_all_page_bg)
                setOnItemClickListener { parent, view, i, id ->
                    // Pick the help folder for the current language
                    LogHelper.d("blue", "i = $i", null)
                    val locale = Locale.getDefault()
                    LogHelper.d("blue", "country = " + locale.language, null)
                    val folderPrefix = when (Locale.getDefault().language) {
                        "ja" -> "file:///android_asset/help/html-ja/"
                        "de" -> "file:///android_asset/help/html-de/"
                        "zh" -> "file:///android_asset/help/html-zh/"
                        "fr" -> "file:///android_asset/help/html-fr/"
                        "es" -> "file:///android_asset/help/html-sp/"
                        "it" -> "file:///android_asset/help/html-it/"
                        "pl" -> "file:///android_asset/help/html-pl/"
                        "nl" -> "file:///android_asset/help/html-du/"
                        "vi" -> "file:///android_asset/help/html-vi/"
                        "hu" -> "file:///android_asset/help/html-hu/"
                        "bg" -> "file:///android_asset/help/html-bg/"
                        else -> "file:///android_asset/help/html-en/"

                    }.let { folder ->
                        if ("EasyViewerLite" != "DMSS" && "EasyViewerPlus" != "DMSS") {
                            ProviderManager.getDMSSLocalDataProvider().updateLocalData()
                        }
                        folder
                    }

                    // Position i indexes mData directly, which works because the adapter shows the
                    // same list with no header rows.
                    val params = arrayOf("URL" to folderPrefix + mData[i].helpFileName,
                            "title_center" to mData[i].titleID)
                    startActivity<WebViewActivity>(*params)
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
                }
            }
        }

    }


    private fun setupList() {

        findCachedView(com.mm.android.direct.gdmssphone.R.id.list).let {
            (it as ListView).apply {
                adapter = HelpListAdapter(mData, layoutInflater)
            }
        }
    }

    class HelpListAdapter(private val mData: List<HelpListItem>,
                          private val mInflater: LayoutInflater) : BaseAdapter() {

        override fun getView(i: Int, view: View?, group: ViewGroup?): View {

            // A new row is inflated on every call and the recycled view is ignored. Inflating with
            // a null parent means the layout params from the row XML root are not applied.
            val convertView = mInflater.inflate(R.layout.device_item, null)
            val idText = convertView.findViewById(R.id.device_item_id) as TextView
            val desc = convertView.findViewById(R.id.device_item_desc) as TextView
            val deviceIcon = convertView.findViewById(R.id.device_icon) as ImageView
            val arrow = convertView.findViewById(R.id.device_arrow) as ImageView
            val line = convertView.findViewById(R.id.line) as View

            convertView.setBackgroundResource(R.color.color_common_all_list_bg_n)
            arrow.setImageResource(R.drawable.common_body_next_n)

            line.visibility = View.VISIBLE

            mData[i].let {
                idText.text = it.id
                // titleID may be 0 when the XML title did not resolve to a resource, and setText
                // would then fail to find the string.
                desc.setText(it.titleID)
                deviceIcon.visibility = View.GONE
                arrow.visibility = View.VISIBLE
            }
            return convertView
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        override fun getItemId(position: Int): Long {
            // The position doubles as the id, so ids are not stable if the list changes.
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }
    }

    /* Parses the help menu items from the raw XML resource and filters them by configuration */
    private fun parseHelpItems(): MutableList<HelpListItem> {
        val list = mutableListOf<HelpListItem>()
        // One mutable item is filled in by the text listeners and copied at each item end. Fields
        // are never reset, so an item that lacks a child element keeps the previous item's value.
        var itm = HelpListItem()
        val enableList = ConfigUtils.getSupportedHelpIds(baseContext)
        val root = RootElement("items")
        val elItem = root.getChild("item")
        elItem.setEndElementListener {
            // When the supported-id set is null, no XML item is kept, and only the items added in
            // code remain.
            enableList?.let {
                // The ids -1 to -5 are kept whatever the configuration says. Later steps may still
                // remove -2, -3 and -4.
                val supports = itm.id == "-1" || it.contains(itm.id)
                        || itm.id == "-2" || itm.id == "-3"
                        || itm.id == "-4" || itm.id == "-5"
                if (supports)
                    list.add(itm.copy())
            }
        }
        val elTitle = elItem.getChild("title")
        elTitle.setEndTextElementListener {
            // The XML text is a full resource name, and getIdentifier returns 0 when no such
            // resource exists.
            itm.titleID = resources.getIdentifier(it, null, baseContext.packageName)
        }
        val elId = elItem.getChild("id")
        elId.setEndTextElementListener { itm.id = it }
        val elHtmlFile = elItem.getChild("htmlFile")
        elHtmlFile.setEndTextElementListener { itm.helpFileName = it }
        try {
            resources.openRawResource(R.raw.help_listitems).use {
                Xml.parse(it, Xml.Encoding.UTF_8, root.contentHandler)
            }
        } catch (e: Exception) {
            // A parse or read failure surfaces as a crash on the first read of mData, inside
            // onCreate.
            throw RuntimeException(e)
        }
        // Add dynamic info
        if (OEMMoudle.instance().isEnableDoorAlarm) {
            // These rows are appended after all the XML rows, so they appear at the bottom, just
            // above the FAQ row.
            list.add(HelpListItem("8", R.string.mian_menu_door, "help_Door.html"))
            list.add(HelpListItem("9", R.string.fun_alarm_box, "help_Alarm.html"))
            list.add(HelpListItem("11", R.string.device_type_door_access, "help_Access.html"))
        }

        // The FAQ row is always added, and none of the removals below match its id, so it is
        // always the last row.
        list.add(HelpListItem("10", R.string.faq_text, "help_FAQ.html"))

        if (!OEMMoudle.instance().isNeedCloudAccount) {
            // Matches are collected first and removed afterwards, because removing while iterating
            // would throw ConcurrentModificationException. removeAll compares by data-class
            // equality, so every entry equal to a match is dropped.
            val removes = mutableListOf<HelpListItem>()
            for (help in list) {
                // Without a cloud account, both -3 and -4 go. -3 is also removed by the cloud
                // storage check below.
                if (help.id == "-3" || help.id == "-4") {
                    removes.add(help)
                }
            }
            list.removeAll(removes)
        }

        if (!OEMMoudle.instance().isNeedCloudStorage) {
            val removes = mutableListOf<HelpListItem>()
            for (help in list) {
                if (help.id == "-3") {
                    removes.add(help)
                }
            }
            list.removeAll(removes)
        }

        val removes = mutableListOf<HelpListItem>()
        for (help in list) {
            // -2 is removed only in custom builds, the same flag that hides the feedback text.
            if (help.id == "-2" && OEMMoudle.instance().isCustomVersion) {
                removes.add(help)
            }
        }
        list.removeAll(removes)

        return list
    }

    fun findCachedView(resId: Int): View? {
        // The lookup falls back to findViewById on a cache miss and stores the result, so repeated
        // calls from setupViews and setupList search the hierarchy only once per id.
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache[resId] = view
        }
        return view
    }
}
