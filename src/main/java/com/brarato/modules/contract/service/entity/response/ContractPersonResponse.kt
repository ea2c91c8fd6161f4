/*
 * Holds one contract person's record as a Serializable data class, so it can be passed whole.
 * Several fields are typed Any and take whatever value is given to them. The private imageList is
 * exposed only through serverImage, which converts it on each read.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.response.Image
import com.brarato.service.image.URLImage
import java.io.Serializable

data class ContractPersonResponse (
    val id: Int,
    val houseId: Int,
    val billType: Int,
    val bizType: Int,
    val photoUrl: String,
    val firstName: String,
    val lastName: Any,
    val idNum: String,
    val gender: Int,
    val email: String?,
    val mobilePhone: String,
    val occupation: Int,
    val country: Int,
    val status: Any,
    val remark: Any,
    val guId: String,
    val userId: Any,
    val telephoneCode: String,
    val idNumType: Int,
    val payee: String,
    val bankId: Int,
    val bankName: Any,
    val bankNo: String,
    val bankSub: Any,
    val roomId: Int,
    val fullName: Any,
    val company: String,
    val birthday: String,
    val binding: Int,
    val personType: Int,
    val wechatheadimgurl: Any,
    private val imageList: List<Image>?,
    val photoUrlFull: String) : Serializable {

    // Maps the attached server images to URL images; empty when there are none.
    val serverImage: MutableList<com.brarato.service.image.Image>
        get() {
        // A new list is built on every read, so editing the returned list never changes imageList
        // or later reads.
        val r = mutableListOf<com.brarato.service.image.Image>()
        this.imageList?.forEach {
            // Each entry's name, file name and extension go to URLImage.image in that order.
            r.add(URLImage.image(it.name, it.fileName, it.extName))
        }
        return r
    }
}
