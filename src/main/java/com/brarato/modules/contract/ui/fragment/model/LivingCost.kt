/*
 * Moves one living cost between three shapes. The Parcelable object is what gets passed around. A
 * map keyed by CreateLivingCostForm element tags is what the form uses, and toFormValue and
 * formValueToLivingCost convert both ways. The Server body built by server() keeps only the type's
 * id instead of the whole type.
 */
package com.brarato.modules.contract.ui.fragment.model

import android.os.Parcelable
import com.brarato.service.image.Image
import com.brarato.ui.form.create.CreateLivingCostForm.ElementTagConstants
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/** One living cost of a contract (meter reading, balance, proof images). */
@Parcelize
class LivingCost(
    var type: LivingCostType? = null,
    var paymentMode: Int? = null,
    var feeMeter: Float? = null,
    var balance: Float? = null,
    var images: @RawValue List<Image>? = null,
    var remark: String? = null
) : Parcelable {

    /** Values keyed by the tags of CreateLivingCostForm. */
    fun toFormValue(): Map<String, Any?> = mapOf(
        ElementTagConstants.ELEMENT_TYPE_ID to type,
        ElementTagConstants.ELEMENT_PAYMENT_MODE to paymentMode,
        ElementTagConstants.ELEMENT_FEE_METER to feeMeter,
        ElementTagConstants.ELEMENT_BALANCE to balance,
        ElementTagConstants.ELEMENT_IMAGES to images,
        ElementTagConstants.ELEMENT_REMARK to remark
    )

    @Suppress("UNCHECKED_CAST")
    fun formValueToLivingCost(values: Map<String, Any?>) {
        type = values[ElementTagConstants.ELEMENT_TYPE_ID] as LivingCostType?
        paymentMode = values[ElementTagConstants.ELEMENT_PAYMENT_MODE] as Int?
        feeMeter = (values[ElementTagConstants.ELEMENT_FEE_METER] as Number?)?.toFloat()
        balance = (values[ElementTagConstants.ELEMENT_BALANCE] as Number?)?.toFloat()
        // The cast is unchecked, so the list's element type is not verified here.
        images = values[ElementTagConstants.ELEMENT_IMAGES] as List<Image>?
        remark = values[ElementTagConstants.ELEMENT_REMARK] as String?
    }

    fun server() = Server(type?.id, paymentMode, feeMeter, balance, remark, images)

    /** The form sent to the server; imageList is uploaded first and the results land in images. */
    class Server(
        val typeId: Int?,
        val paymentMode: Int?,
        val feeMeter: Float?,
        val balance: Float?,
        val remark: String?,
        @Transient val imageList: List<Image>?
    ) {
        var images: List<Any>? = null
    }
}
