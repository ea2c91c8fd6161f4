package com.brarato.service.entity.bean

import android.graphics.drawable.Drawable

/**
 * A rental type row (shared, whole, building) of the type popup; isChoice marks the selected one.
 */
class TenementTypeBean {
    var content: String? = null
    var drawable: Drawable? = null
    var isChoice: Boolean = false
}
