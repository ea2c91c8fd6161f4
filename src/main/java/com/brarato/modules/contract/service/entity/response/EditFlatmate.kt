package com.brarato.modules.contract.service.entity.response

/**
 * A tenant's identity data as edited on a contract; certifsImages are the document photos.
 */
class EditFlatmate {
    var id: Int = 0
    var firstName: String? = null
    var mobilePhone: String? = null
    var idNum: String? = null
    var idNumType: Int = 0
    var gender: Int? = null
    var birthday: String? = null
    var certifsImages: List<CertifsImage>? = null

    class CertifsImage {
        var url: String? = null
    }
}
