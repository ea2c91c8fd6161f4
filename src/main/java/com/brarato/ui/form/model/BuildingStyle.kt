/*
 * Parcelable form model holding a name, a space value and two image lists.
 */
package com.brarato.ui.form.model

import android.os.Parcelable

import com.brarato.service.image.Image
import com.brarato.service.image.ServerImage

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BuildingStyle(
    var name: String?,
    var space: Float?,
    var preImages: List<Image>?
) : Parcelable {
    var images: List<ServerImage>? = null
}
