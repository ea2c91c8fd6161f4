/*
 * Holds a person's credential data for a form: ID type, ID number, birthday, gender and
 * certificate images. It can be built from a raw server map, from a ContractPersonResponse or from
 * an EditFlatmate. Both entity constructors use the shared constructor for the plain fields. They
 * then look up the ID type in the local LitePal table by its id and parse the "yyyy-MM-dd"
 * birthday. toServer builds the outgoing map. When the ID type id is "1", gender and birthday are
 * computed from the ID number and the stored fields are not sent.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.StringUtils
import com.brarato.form.helper.FormValue
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.service.entity.response.EditFlatmate
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.image.Image
import com.brarato.service.image.URLImage
import org.litepal.LitePal
import java.io.Serializable
import java.util.Date

class CredentialValue : FormValue, Serializable {
    var idcardTypeData: IdCardTypeData? = null
    var idNum: String? = null
    var birthday: Date? = null
    var gender: Int? = null
    var certifsImages: List<Image>? = null

    constructor()

    constructor(
        idNum: String?,
        birthday: Date?,
        certifsImages: List<Image>?,
        gender: Int?
    ) {
        this.idNum = idNum
        this.birthday = birthday
        this.certifsImages = certifsImages
        this.gender = gender
    }


    /**
     * Values are cast directly, so the map must hold an IdCardTypeData object, a String ID number,
     * a "yyyy-MM-dd" string birthday, a List of Image and an Int gender. Any other type throws
     * ClassCastException.
     */
    constructor(serverValue: Map<String, Any>?) {
        if (serverValue == null) {
            return
        }
        serverValue["idNumType"]?.let {
            idcardTypeData = it as IdCardTypeData
        }
        serverValue["idNum"]?.let {
            idNum = it as String
        }
        serverValue["birthday"]?.let {
            birthday = DateConvertUtils.stringToDate(it as String, "yyyy-MM-dd")
        }
        serverValue["certifsImages"]?.let {
            certifsImages = it as List<Image>
        }
        serverValue["gender"]?.let {
            gender = it as Int
        }
    }

    /**
     * Birthday is passed as null here and parsed below. If no stored IdCardTypeData row matches
     * the type id, idcardTypeData stays null.
     */
    constructor(p: ContractPersonResponse) : this(p.idNum, null, p.serverImage, p.gender) {
        val typeStr = p.idNumType.toString()
        if (EmptyUtils.isNotEmpty(typeStr)) {
            val result = LitePal.where("idcardTypeId = ?", typeStr)
                .find(IdCardTypeData::class.java)
            if (result != null && result.isNotEmpty()) {
                idcardTypeData = result[0]
            }
        }
        if (EmptyUtils.isNotEmpty(p.birthday)) {
            birthday = DateConvertUtils.stringToDate(p.birthday, "yyyy-MM-dd")
        }
    }

    /**
     * Every certificate URL becomes a URLImage. When p has no images, certifsImages is an empty
     * list rather than null.
     */
    constructor(p: EditFlatmate) : this(p.idNum, null, null, p.gender) {
        val images = mutableListOf<Image>()
        p.certifsImages?.forEach { item ->
            images.add(URLImage.image(item.url, "", ""))
        }
        certifsImages = images
        val typeStr = p.idNumType.toString()
        if (EmptyUtils.isNotEmpty(typeStr)) {
            val result = LitePal.where("idcardTypeId = ?", typeStr)
                .find(IdCardTypeData::class.java)
            if (result != null && result.isNotEmpty()) {
                idcardTypeData = result[0]
            }
        }
        if (EmptyUtils.isNotEmpty(p.birthday)) {
            birthday = DateConvertUtils.stringToDate(p.birthday, "yyyy-MM-dd")
        }
    }

    /**
     * Returns true only when every field is unset. An empty idNum string and an empty image list
     * both count as unset.
     */
    fun isNull(): Boolean {
        return idcardTypeData == null
                && EmptyUtils.isEmpty(idNum)
                && birthday == null
                && (certifsImages.isNullOrEmpty())
                && gender == null
    }

    /**
     * The 证件信息 row shows the ID number, or "已填写" when only the other fields are given, and nothing when none is
     * (a gender alone is no credential: a person from the server always has one, 0 when none was given).
     */
    override fun toString() = when {
        !idNum.isNullOrEmpty() -> idNum!!
        idcardTypeData == null && birthday == null && certifsImages.isNullOrEmpty() -> ""
        else -> "已填写"
    }

    override fun toServer(): HashMap<String, Any> {
        val map = hashMapOf<String, Any>()
        idcardTypeData?.let {
            map["idNumType"] = it.idcardTypeId
        }
        idNum?.let {
            map["idNum"] = it
        }
        certifsImages?.let {
            map["certifsImages"] = it
        }
        // For type "1" IDs, gender and birthday are derived from the 18-digit number
        if (idcardTypeData?.idcardTypeId == "1") {
            // If the ID number is not 18 digits long, neither gender nor birthday is sent, even
            // when those fields are set.
            if (idNum != null && idNum?.length == 18) {
                val result =
                    StringUtils.getBirAgeSex(idNum)
                // Any sexCode other than "F", including a missing one, maps to 1. If the result
                // has no birthday, an empty string is sent.
                map["gender"] = if (result["sexCode"] == "F") 0 else 1
                map["birthday"] = result["birthday"] ?: ""
            }
        } else {
            gender?.let {
                map["gender"] = it
            }
            birthday?.let {
                // For example, a Date of 5 March 1990 is sent as "1990-03-05".
                map["birthday"] = DateConvertUtils.dateToString(it, "yyyy-MM-dd")
            }
        }
        return map
    }
}
