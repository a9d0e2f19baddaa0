// Stand-in for the four Anko members the screens use (Anko is not served by any registry here).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

fun View.onClick(l: (View?) -> Unit) = setOnClickListener { l(it) }

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) = setBackgroundResource(value)

var TextView.textResource: Int
    get() = throw UnsupportedOperationException("textResource can only be set")
    set(value) = setText(value)

/** Starts T with the pairs as extras (Int and String values). */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Other types and null are dropped silently here; Anko also puts Long, Boolean,
        // Serializable and more.
        when (value) {
            is Int -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
        }
    }
    startActivity(intent)
}
