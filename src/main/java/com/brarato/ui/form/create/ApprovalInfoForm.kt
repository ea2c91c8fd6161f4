/*
 * Builds a read-only view of one approval record inside a Form. It collects elements in display
 * order in a local list and installs them with a single replaceElements call at the end, so the
 * form does not change until the list is complete. The sections are: property, tenant, an optional
 * co-tenant, contract terms, deposit and fee rows, signer and reviewer, attachment and ID images,
 * and remarks. Almost every element is disabled. The closing review remark is the one field whose
 * editability and visibility depend on approvalInfo.status.
 */
package com.brarato.ui.form.create

import android.util.Log

import androidx.core.content.ContextCompat

import com.brarato.R
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.ViewUtils
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextElement
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.contract.new_contract.element.IdNumElement
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.service.image.Image
import com.brarato.service.image.URLImage
import com.brarato.ui.form.ImageSelectorElement

class ApprovalInfoForm {
    companion object {
        /**
         * reviewUserName is only used for the reviewer row, which appears when status is anything
         * other than 1.
         */
        fun create(form: Form, approvalInfo: ApprovalInfoResponse, reviewUserName: String?) {
            val items: MutableList<Element<*>> = mutableListOf()

            items.add(Header.blank())
            items.add(TextElement.disable("房源地址", approvalInfo.addressFull))
            // Logs the raw price string at error level every time the form is built.
            Log.e("ApprovalInfoForm", "rentPrice: ${approvalInfo.propertyPriceStr}")
            // The price is wrapped in a font tag and passed through fromHtml, so it renders as
            // styled text; a null propertyPriceStr shows "无" inside the same tag.
            items.add(TextCharSequenceElement.createInstance(null)
                    .setTitle("房源标准价")
                    .setValue(ViewUtils.fromHtml("<font color='2131100032'>${approvalInfo.propertyPriceStr
                            ?: "无"}</font>"))
                    .disable(true))

            items.add(Header.common("租客"))
            items.add(TextElement.disable("姓名", approvalInfo.firstName))
            items.add(TextElement.disable("电话", approvalInfo.mobilePhone))
            // The ID-number row turns on its alert only when certificateCode equals 4; every other
            // code, including null, leaves it off.
            items.add(IdNumElement()
                    .showAlert(approvalInfo.certificateCode == 4)
                    .setValue(approvalInfo.idNum)
                    .setTitle("证件号")
                    .disable(true))
            // The co-tenant section depends only on secondName being non-null, so an empty name
            // still adds the section, and the phone and ID rows may show null values.
            if (approvalInfo.secondName != null) {
                items.add(Header.common("合租人"))
                items.add(TextElement.disable("姓名", approvalInfo.secondName))
                items.add(TextElement.disable("电话", approvalInfo.smobilePhone))
                items.add(TextElement.disable("证件号", approvalInfo.sidNum))
            }

            //合同信息
            items.add(Header.blank())
            items.add(TextElement.disable("合同周期", "${approvalInfo.rentStart}至${approvalInfo.rentEnd}"))

            //1，付款方式
            val list = UserManager.cycleList(false)
            // The sequence is lazy, so filtering stops at the first cycle that PaymentCycleFilter
            // accepts; type is null when none match or the list is empty.
            val type = list.asSequence()
                    .filter(PaymentCycleFilter(approvalInfo))
                    .elementAtOrNull(0)

            // Maps depositType to a label: 0 means no deposit, 99 means a custom deposit, and any
            // other value n becomes "押n", for example 2 gives "押2".
            val deposit = when (approvalInfo.depositType) {
                0 -> "无押金"
                99 -> "押自定义"
                else -> "押" + approvalInfo.depositType
            }
            // With a matched cycle whose description is D and depositType 1, the row reads "D/押1";
            // without a match it shows only the deposit label.
            items.add(TextElement.disable("付款方式", if (type != null) "${type.description}/$deposit" else deposit))
            //2,金额
            items.add(TextCharSequenceElement.createInstance(null)
                    .setTitle("合同月租金")
                    .setValue(ViewUtils.fromHtml("<font color='2131100032'>${approvalInfo.price}元</font>"))
                    .disable(true))

            //3,收租时间
            items.add(TextElement.disable("收租时间", approvalInfo.advanceStr))

            //5.杂费
            approvalInfo.depositCon?.let {
                // Deposit rows are built only for a non-empty string that is not the literal "[]".
                // The helper appends straight into items, so its rows sit at this point in the
                // order.
                if (EmptyUtils.isNotEmpty(it) && it != "[]") {
                    DepositFeeConOperate.createDepositElement(it, items, false, true)
                }
            }

            approvalInfo.feeCon?.let {
                if (EmptyUtils.isNotEmpty(it) && it != "[]") {
                    // Fee rows follow the same empty and "[]" rules as the deposit rows and are
                    // appended directly after them.
                    DepositFeeConOperate.createFeeConElement(it, items, false)
                }
            }

            items.add(Header.blank())
            items.add(TextElement.disable("签约人", approvalInfo.sginUserName))
            if (approvalInfo.status != 1) {
                items.add(TextElement.disable("审核人", reviewUserName))
            }

            items.add(TextElement.disable("签约时间", approvalInfo.actSginTime))
            //合同附件
            val images: List<String>? = approvalInfo.imageCount
            // A null list adds nothing. An empty list adds a "未上传" placeholder in the theme
            // colour. A non-empty list turns each URL string into a URLImage for a disabled image
            // selector.
            images?.let {
                if (images.isNotEmpty()) {
                    val imageItems = mutableListOf<Image>()
                    images.forEach {
                        imageItems.add(URLImage.image(it, "", ""))
                    }
                    items.add(ImageSelectorElement.createElement("contractImage", 12)
                            .setTitle("合同附件")
                            .setValue(imageItems)
                            .disable(true))
                } else {
                    items.add(Header.blank().setDecoration(false))
                    items.add(TextAreaElement.createInstance(null)
                            .setTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                            .setTitle("合同附件")
                            .setValue("未上传")
                            .disable(true))
                }
            }
            //证件照片
            val fimages: List<String>? = approvalInfo.fimageCount
            // ID photos follow the same three cases as the contract attachments: null adds
            // nothing, empty shows the "未上传" placeholder, and otherwise each URL becomes an image.
            fimages?.let {
                if (fimages.isNotEmpty()) {
                    val imageItems = mutableListOf<Image>()
                    fimages.forEach {
                        imageItems.add(URLImage.image(it, "", ""))
                    }
                    items.add(ImageSelectorElement.createElement("fimage", 12)
                            .setTitle("证件照片")
                            .setValue(imageItems)
                            .disable(true))
                } else {
                    items.add(Header.blank().setDecoration(false))
                    items.add(TextAreaElement.createInstance(null)
                            .setTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                            .setTitle("证件照片")
                            .setValue("未上传")
                            .disable(true))
                }
            }
            // 合同备注
            items.add(Header.blank().setDecoration(false))
            items.add(TextAreaElement.createInstance(null)
                    .setTitle("合同备注")
                    .setValue(approvalInfo.remark)
                    .disable(true))

            // 审核备注
            val ele = TextAreaElement.createInstance("reviewDesc")
                    .setHint("选填")
                    .setTitle("审批备注")
                    .disable(approvalInfo.status == 10)
                    .hidden(approvalInfo.status == 5)
                    .setValue(approvalInfo.reviewDesc)
            // The review remark is disabled when status is 10 and hidden when status is 5. In
            // other states it stays editable under the "reviewDesc" tag and is prefilled with any
            // existing reviewDesc.
            items.add(ele)

            // Replaces everything the form held before with the list built above, in that order.
            form.replaceElements(items)
        }
    }
}
