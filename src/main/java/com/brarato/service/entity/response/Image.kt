/*
 * Serializable image record made only of mutable properties with defaults, so an instance can be
 * created empty and then filled field by field.
 */
package com.brarato.service.entity.response

import java.io.Serializable

class Image : Serializable {
    var id: Int = 0
    var houseId: Int = 0
    var estateId: Int? = 0
    var name: String = ""
    var label: String? = null
    var extName: String = "jpg"
    var fileName: String = ""
    var serialNum: Int = 0
    var bizStatus: Int = 0
    var bizId: Int = 0
    var isCommon: Int = 0
    var cover: Int = 0
    var description: String? = null
    var status: Int = 1
    var companyId: Int = 0
    var imagelabelId: Int = 0
    var settingItemId: Int? = 0
    var type: Int = 0
    /**
     * Kotlin infers a non-null String from the empty default.
     */
    var imageUrlFull = ""
}
