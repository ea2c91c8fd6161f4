package com.brarato.ui.form.create

import com.brarato.service.entity.litepal.IdCardTypeData

/** The resident ID card (type "1") is the default document type. */
object DefaultIdCardFilter : (IdCardTypeData) -> Boolean {
    override fun invoke(data: IdCardTypeData) = data.idcardTypeId == "1"
}
