package com.ixdavel.ife.util

import android.view.View

/**
 * [ViewVisibilityAnimator.isVisibleNotHiding] as the extension the Kotlin files call.
 */
fun View.isVisibleNotHiding(): Boolean = ViewVisibilityAnimator.isVisibleNotHiding(this)
