/*
 * Builds the booking form in one call and replaces the form's rows with it. Before building, it
 * reads the month price from the rent-price response, every stored document type and the payment
 * methods. These become defaults or options: offline booking, the type-1 document, the parsed
 * month rent and the first payment method.
 */
package com.brarato.ui.form.create

import com.brarato.common.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.ui.form.ImageSelectorElement
import com.google.gson.Gson
import org.litepal.LitePal
import java.util.Calendar

/** The booking ("预定") form: the tenant, the lease asked for, the deposit paid and its proof. */
class CreateBookForm {
    companion object {

        /**
         * disableCalendars are passed straight to the lease date picker as its disabled days.
         */
        fun create(form: Form, disableCalendars: Array<Calendar>, rentPrice: RentPriceResponse) {
            // monthRe holds JSON. Bad JSON, a switched-off price or a non-numeric price all give
            // null and leave the rent row empty, while a price of "2500" gives 2500f.
            val monthPrice = runCatching { Gson().fromJson(rentPrice.monthRe, RentPrice::class.java) }.getOrNull()
                ?.takeIf { it.enable }?.price?.toFloatOrNull()
            // Reads every stored document type, so the picker offers all of them.
            val idCardTypes = LitePal.findAll(IdCardTypeData::class.java)
            // The first payment method becomes the default; an empty list leaves the row unset.
            val receList = UserManager.receTypeList(false)

            // Booking type 2 reads as online and any other value as offline, starting at 1. Rent
            // must be at least 0.1 and the deposit at least 0.01. The document type is sent under
            // its tag as an integer id, 0 when none is chosen or the id doesn't parse. The lease
            // dates go through RentDateMapConverter.
            form.replaceElements(mutableListOf<Element<*>>(
                Header.common("预定方式"),
                PickerElement.createInstance("BOOK_TYPE")
                    .setOptions(listOf(1, 2))
                    .setOptionToString(Convert<Int, String> { if (it == 2) "线上预定" else "线下预定" })
                    .setTitle("预定方式")
                    .setValue(1),

                Header.common("租客信息"),
                EditElement.ePhone("mobilePhone").setHint("必填").addRule(Rule.required("请填写电话号码")).setTitle("电话"),
                EditElement.eText("firstName").setHint("必填").addRule(Rule.required("请填写姓名")).setTitle("姓名"),
                PickerElement.createInstance("idNumType")
                    .setOptions(idCardTypes)
                    .setOptionToString(Convert<IdCardTypeData, String> { it.name })
                    // The booking checks the number by type id (1 = ID card), sent as a number.
                    .setValueToServer(Convert<Element<IdCardTypeData>, HashMap<String, Any>> { e ->
                        hashMapOf(e.tag to (e.value?.idcardTypeId?.toIntOrNull() ?: 0))
                    })
                    .setValue(idCardTypes.firstOrNull { it.idcardTypeId == "1" })
                    .setNoValueDisplayText("请选择")
                    .setTitle("证件类型"),
                EditElement.eText("idNum").setHint("选填").setTitle("证件号"),

                Header.common("预定信息"),
                DoubleDatePickerElement.newInstance("RENT")
                    .setStartTitle("起租日期")
                    .setEndTitle("到期日期")
                    .setDisableCalendars(disableCalendars)
                    .addRule(Rule.doubleDateRule("请选择起租日期", "请选择到期日期"))
                    .setValueToServer(RentDateMapConverter),
                EditElement.eFloat("price")
                    .setHint("必填")
                    .addRule(Rule.minFloat(0.1f, "月租金必须大于0.1", "请填写月租金"))
                    .setTitle("月租金（元）")
                    .setValue(monthPrice),
                EditElement.eFloat("deposit")
                    .setHint("必填")
                    .addRule(Rule.minFloat(0.01f, "定金必须大于0", "请填写定金"))
                    .setTitle("定金（元）"),
                PickerElement.createInstance("receType")
                    .setOptions(receList)
                    .setOptionToString(ModelDescriptionConverter)
                    .extValueToServer(ModelElementTagConvert, ModelElementIdConvert)
                    .setValue(receList.firstOrNull())
                    .setTitle("支付方式"),
                ImageSelectorElement.createElement("proofImages", 107).setTitle("凭证"),
                Header.blank().setDecoration(false),
                TextAreaElement.createInstance("remark").setHint("备注（选填）").setTitle("备注"),
                Header.blank()
            ))
        }
    }
}
