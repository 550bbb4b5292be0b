/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view through.
 */
package com.android.quickstep.src.com.transsion

import android.view.View

class ClickActionListener(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        action(view)
    }
}
