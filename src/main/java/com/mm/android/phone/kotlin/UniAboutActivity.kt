/*
 * Builds an About screen: it sets the title and back button, shows the version text, and wires
 * rows that open bundled or remote HTML pages in web view activities. Several rows are shown or
 * hidden by OEM settings, the saved country and data-provider flags. A hidden debug panel is
 * revealed by tapping the icon five times. Its switch reads and writes debug mode through a
 * provider. `setupViews` builds all the views once, from `onCreate`, and ends by calling
 * `setupDebugModeView`.
 */
package com.mm.android.phone.kotlin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.mm.android.base.utils.SharedPreferUtility
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.dahua.utility.LogHelper
import com.mm.android.direct.gdmssphone.R as AppR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.provider.ProviderManager
import com.mm.karel.R

import java.util.Locale

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textResource

class UniAboutActivity : BaseActivity() {
    /**
     * Counts taps on the `log_enter` icon while the debug container is hidden. It goes back to 0
     * when the fifth tap reveals the panel, and also on any tap while the panel is already shown.
     */
    private var debugTapCount = 0
    /**
     * Filled from `SharedPreferUtility` in `setupViews`. It is used only to pick the label of the
     * registration agreement row.
     */
    private var country: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout has to be set before `setupViews`, because every `findViewById` there would
        // otherwise find nothing.
        setContentView(R.layout.about)
        setupViews()
    }

    private fun setupViews() {
        this.findViewById<TextView>(AppR.id.title_center).textResource = R.string.help_title_about

        this.findViewById<View>(AppR.id.title_left_image).let {
            it.onClick {
                finish()
            }

            it.backgroundResource = R.drawable.title_btn_back
        }

        this.findViewById<RelativeLayout>(AppR.id.declare).let {
            it.onClick {
                val urlPath = if ("zh" == Locale.getDefault().language) {
                    "file:///android_asset/help/html-zh/"
                } else {
                    "file:///android_asset/help/html-en/"
                } + "help_declare.html"
                // The page path and the title string resource go as extras under the keys "URL"
                // and "title_center".
                startActivity<WebViewActivity>("URL" to urlPath, "title_center" to R.string.help_declare)
                // This is called right after starting the activity so that the slide-in transition
                // applies to it.
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        this.findViewById<RelativeLayout>(AppR.id.user_experience).let {
            // OEM custom versions hide the user experience entry completely.
            it.visibility = if (OEMMoudle.instance().isCustomVersion) {
                View.GONE
            } else {
                View.VISIBLE
            }
            it.onClick {
                startActivity<com.mm.android.phone.more.UserExperienceActivity>()
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        this.findViewById<RelativeLayout>(AppR.id.user_protect_guide).let {
            it.onClick {
                val guideFile = if ("zh" == Locale.getDefault().language) {
                    "Data_Protection_Guideline_CN.html"
                } else {
                    "Data_Protection_Guideline.html"
                }

                startActivity<WebViewActivity>("URL" to "file:///android_asset/declare/$guideFile", "title_center" to R.string.user_protect_guide)
                overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
            }
        }

        this.findViewById<TextView>(AppR.id.version).let {
            // Flags 0 request only the basic package info, which is enough to read `versionName`.
            val packageInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            val version = getString(R.string.help_version_code)

            // When the private "dss_config" preference "openLog" is true, a "V" is put between the
            // label and the version. With `versionName` "4.1" this gives label + "V4.1", and
            // without the flag label + "4.1".
            it.text = if (this.getSharedPreferences("dss_config", MODE_PRIVATE).getBoolean("openLog", false))
                "${version}V${packageInfo.versionName}"
            else
                version + packageInfo.versionName
        }

        this.findViewById<View>(AppR.id.log_enter).let {
            // the icon depends on the app flavor
            it.backgroundResource = when ("DMSS") {
                "Pad" -> R.drawable.about_icon_hd
                "Lite" -> R.drawable.about_icon_base_lite
                "EasyViewerLite" -> R.drawable.about_icon_oversea_lite
                "EasyViewerPlus" -> R.drawable.about_icon_oversea_plus
                else -> R.drawable.about_icon_base_plus
            }

            // five taps on the icon reveal the debug options
            it.onClick {
                this.findViewById<LinearLayout>(AppR.id.debug_container).let {
                    // A tap while the panel is visible only resets the counter, so taps from an
                    // earlier reveal never count toward the next one.
                    if (it.isShown) {
                        debugTapCount = 0
                    } else {
                        // Taps one to four only raise the count. The fifth makes the panel visible
                        // and resets the count to 0.
                        if (++debugTapCount >= 5) {
                            debugTapCount = 0
                            this@UniAboutActivity.findViewById<LinearLayout>(AppR.id.debug_container).visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        this.findViewById<RelativeLayout>(AppR.id.new_fun_introduction).visibility = View.GONE

        // Called after the tap handler is wired, so the panel's starting visibility comes from the
        // provider's saved debug mode.
        setupDebugModeView()

        this.findViewById<TextView>(AppR.id.build_date).let {
            it.text = this@UniAboutActivity.getString(R.string.about_build_date) + " " + "2020.09.15"
        }

        this.findViewById<RelativeLayout>(AppR.id.privacy_policy).let {
            it.visibility = View.GONE
            it.onClick {
                // When registration is allowed and no local policy is enabled, the policy provider
                // shows the privacy policy. Otherwise a bundled asset page chosen by locale opens
                // with the slide transition.
                if (!ProviderManager.getDMSSLocalDataProvider().isRegistrationDisabled() && !ProviderManager.getDMSSLocalDataProvider().isLocalPolicyEnabled()) {
                    ProviderManager.getPolicyProvider().goPrivacyPolicy(this@UniAboutActivity)
                } else {
                    startActivity<WebViewActivity>(
                            "URL" to if ("zh" == Locale.getDefault().language) {
                                "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html"
                            } else {
                                "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html"
                            },
                            "title_center" to R.string.user_register_privacy_policy)
                    overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
                }

            }
        }

        this.findViewById<RelativeLayout>(AppR.id.registration_agreement).let {
            it.visibility = View.GONE
            it.onClick {
                // This row is hidden just above and may be hidden again at the end of
                // `setupViews`. When it is visible, a tap hands navigation to the policy provider.
                ProviderManager.getPolicyProvider().goUserPolicy(this@UniAboutActivity)
            }
        }


        this@UniAboutActivity.findViewById<View>(AppR.id.ccpa_privacy_notice)
                .let { it.onClick { showCcpaPrivacyNotice(this@UniAboutActivity) } }
        this@UniAboutActivity.findViewById<View>(AppR.id.rl_open_source_info)
                .let { it.onClick { showOpenSourceInfo(this@UniAboutActivity) } }


        // The country stored on first selection decides the label. "CA" or "US" get the
        // terms-and-conditions text and any other value gets the service-policy text.
        country = SharedPreferUtility.getIsFirstSelectCountry(this)
        if (TextUtils.equals(country, "CA") || TextUtils.equals(country, "US")) {
            this.findViewById<TextView>(AppR.id.registration_agreement_text).textResource = R.string.terms_Conditions
        } else {
            this.findViewById<TextView>(AppR.id.registration_agreement_text).textResource = R.string.user_register_service_policy
        }

        // "DMSS" is the app flavor
        if ("Lite" == "DMSS" || "EasyViewerLite" == "DMSS" || ProviderManager.getDMSSLocalDataProvider()
                .isRegistrationDisabled()) {
            this.findViewById<RelativeLayout>(AppR.id.registration_agreement).visibility = View.GONE
            this.findViewById<View>(AppR.id.registration_agreement_line).visibility = View.GONE
        }
    }

    /**
     * Syncs the debug panel and switch icon with the provider's debug mode. It then wires the
     * switch so that each tap flips the mode.
     */
    fun setupDebugModeView() {
        val isOpenDebug = ProviderManager.getDebugModeProvider().isDebugMode()
        this.findViewById<LinearLayout>(AppR.id.debug_container).visibility = if (isOpenDebug) View.VISIBLE else View.GONE
        this.findViewById<ImageView>(AppR.id.debug_switch).let {
            it.setBackgroundResource(if (isOpenDebug) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)

            it.onClick {
                // Taps within 500 ms of the previous one are ignored, so a quick double tap cannot
                // toggle the mode twice.
                if (UIUtils.isFastDoubleClick(500L)) {
                    return@onClick
                }

                // The current mode is read from the provider on every tap rather than cached, so
                // the toggle always starts from the stored value.
                val isOpen = ProviderManager.getDebugModeProvider().isDebugMode()
                val newIsOpen = !isOpen
                ProviderManager.getDebugModeProvider().setDebugMode(newIsOpen)
                this@UniAboutActivity.findViewById<ImageView>(AppR.id.debug_switch).let {
                    it.setBackgroundResource(if (newIsOpen) R.drawable.common_body_switchon_n else R.drawable.common_body_switchoff_n)
                }

                // Turning debug mode off also hides the panel again, and it takes another five
                // icon taps to bring it back. Turning it on leaves the panel visible.
                if (isOpen) {
                    this.findViewById<LinearLayout>(AppR.id.debug_container).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds an https URL from the app provider's host, a fixed page path and a client-id query
     * taken from the OEM module. It logs that URL and opens it in `CommonWebViewActivity` using
     * the given context. No title extra and no transition are set.
     */
    fun showCcpaPrivacyNotice(context: Context) {
        val intent = Intent()
        val host = ProviderManager.getAppProvider().getHost()
        val path = "/Base_newdmssbaseapp_viewWeb/ccpa_privacy_dmss_enUSA.html" + "?client-id=" + OEMMoudle.instance().clientId
        LogHelper.i("info", "pri=https://" + host + path, null)
        intent.putExtra("URL", "https://" + host + path)
        intent.setClass(context, CommonWebViewActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Opens the bundled open-source notice with a title resource. The given context is used only
     * to build the intent, while this activity starts it and applies the slide transition.
     */
    fun showOpenSourceInfo(context: Context) {
        val intent = Intent()
        intent.putExtra("title_center", R.string.open_source_info)
        intent.putExtra("URL", "file:///android_asset/declare/opensource.htm")
        intent.setClass(context, WebViewActivity::class.java)
        this@UniAboutActivity.startActivity(intent)
        this@UniAboutActivity.overridePendingTransition(R.anim.activity_right, R.anim.activity_left)
    }
}
