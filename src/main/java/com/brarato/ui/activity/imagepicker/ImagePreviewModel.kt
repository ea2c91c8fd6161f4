/*
 * Wraps either an image or nothing, for the add button, as a multi-item entity. The item type it
 * reports lets an adapter choose between an image layout and an add-button layout. Instances can
 * only be built through the two companion factories, which fix the pairing of image and flag.
 */
package com.brarato.ui.activity.imagepicker

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brarato.service.image.Image

class ImagePreviewModel private constructor(private val image: Image?,
                                            private val isAddItem: Boolean) : MultiItemEntity {

    companion object {
        const val ITEM_TYPE_IMAGE = 1
        const val ITEM_TYPE_BTN_ADD = 2

        fun modelWithImage(image: Image): ImagePreviewModel {
            return ImagePreviewModel(image, false)
        }

        fun adderModel(): ImagePreviewModel {
            return ImagePreviewModel(null, true)
        }

    }

    private var isSelected = false
    private var needShowCheckView = false

    /**
     * The add-button type is taken from the flag alone, not from whether the image is null.
     */
    override fun getItemType(): Int = if (isAddItem) ITEM_TYPE_BTN_ADD else ITEM_TYPE_IMAGE
}
