/*
 * Shows a more-functions screen whose two rows each open WebViewActivity on a fixed guide page.
 * Each row passes the page address under "URL" and a title string resource id under
 * "title_center". The back button only finishes the activity.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.direct.gdmssphone.R as GdmssR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.karel.R
import java.util.Locale

class UniMoreFuncActivity : BaseActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.more_func_layout)
        setUpViews()
    }

    private fun setUpViews() {
        findViewById<TextView>(GdmssR.id.title_center).setText(R.string.me_more_func)
        val backButton: ImageView = findViewById(GdmssR.id.title_left_image)
        backButton.setBackgroundResource(R.drawable.title_back_btn_s)
        backButton.setOnClickListener {
            finish()
        }
        var guideRow: LinearLayout = findViewById(GdmssR.id.alexa)
        guideRow.setOnClickListener {
            var clz: Class<*> = WebViewActivity::class.java
            if (Locale.getDefault().getLanguage().equals("zh")) {
                clz = WebViewActivity::class.java
            }

            val intent = Intent(this@UniMoreFuncActivity, clz)
            intent.putExtra("URL", "https://app.cloud.example/Base_dmssbaseapp_viewWeb/guide_alexa.html")
            // The title is passed as an Int resource id, not as resolved text.
            intent.putExtra("title_center", R.string.me_more_func_alexa)
            startActivity(intent)
        }

        // guideRow is reused for the second row, which follows the same flow with a different page
        // and title.
        guideRow = findViewById(GdmssR.id.google_home)
        guideRow.setOnClickListener {
            var clz: Class<*> = WebViewActivity::class.java
            if (Locale.getDefault().getLanguage().equals("zh")) {
                clz = WebViewActivity::class.java
            }

            val intent = Intent(this@UniMoreFuncActivity, clz)
            intent.putExtra("URL", "https://app.cloud.example/Base_dmssbaseapp_viewWeb/guide_google.html")
            intent.putExtra("title_center", R.string.me_more_func_google_home)
            startActivity(intent)
        }
    }
}
