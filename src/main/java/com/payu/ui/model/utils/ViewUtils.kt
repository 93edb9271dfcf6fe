/*
 * Loads a drawable through ContextCompat, which picks the theme-aware platform call on each API
 * level.
 */
package com.payu.ui.model.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object ViewUtils {

    fun getDrawable(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
