/*
 * Builds the element list for a contract-person form from a ContractPersonResponse and installs it
 * on the given Form in a single replaceElements call. create chooses one of two layouts by
 * billType: the value 5 adds a contact section with bank fields, and any other value adds tenant
 * extras (birthday, occupation, work unit, the email field). Picker options come from LitePal
 * tables, and each preselected option is found by querying the same table for the id stored on the
 * response. countryElement is shared by both branches, and isDisable is passed to every input
 * element, so one layout serves both read-only and editable use.
 */
package com.brarato.ui.form.create

import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.JobData
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.TitleElement
import org.litepal.LitePal

/**
 * 合同人信息表单
 */

class ContractPersonInfoForm {


  companion object {

    /**
     * 初始化　@param isDisable
     */
    fun create(form: Form, r: ContractPersonResponse, isDisable: Boolean) {
      // billType 5 时显示联系人及银行信息
      val isContact = r.billType == 5
      // Elements are collected locally and handed to the form only at the end, so the form never
      // sees a half-built list.
      val elements = ArrayList<Element<*>>()
      elements.add(Header.blank().setDecoration(false))
      elements.add(TitleElement(if (isContact) "联系人" else "承租信息"))
      elements.add(EditElement.eText("firstName").setHint("必填")
        .setTitle("姓名").setValue(r.firstName).disable(isDisable))
      elements.add(EditElement.ePhone("mobilePhone").setHint("选填")
        .setTitle("手机号").setValue(r.mobilePhone)
        .disable(isDisable))

      // The full table supplies the options, and a second query finds the current choice. If no
      // row matches r.idNumType, the value is null and the picker shows its no-value text. If
      // several rows match, the first is used.
      val idCardTypeDatas = LitePal.findAll(IdCardTypeData::class.java)
      val findIdCardTypes =
        LitePal.where("idcardTypeId = ?", r.idNumType.toString()).find(IdCardTypeData::class.java)
      // extValueToServer is given the element's tag and a lambda that maps the selected
      // IdCardTypeData to its idcardTypeId, or to null when nothing is picked.
      elements.add(
        PickerElement.createInstance<IdCardTypeData>("idNumType")
          .setOptions(idCardTypeDatas)
          .setOptionToString { idCardType -> idCardType.name }
          .setTitle("证件类型")
          .extValueToServer({ it.tag }, { element -> element.value?.idcardTypeId })
          .setValue(if (findIdCardTypes.isNotEmpty()) findIdCardTypes[0] else null)
          .setNoValueDisplayText("请选择")
          .disable(isDisable)
      )

      elements.add(
        EditElement.eText("idNum").setHint("选填").setTitle("证件号")
          .setValue(r.idNum).disable(isDisable)
      )

      //性别
      elements.add(
        PickerElement.createInstance<Int>("gender").setOptions(listOf(0, 1))
          .setOptionToString { gender -> if (gender == 0) "女" else "男" }
          .setValue(r.gender).setTitle("性别")
          .disable(isDisable).setDecoration(false)
      )


      // In the contact layout the country picker stays under the first title, before the bank
      // section. In the tenant layout it follows the tenant-extras title.
      if (isContact) {
        elements.add(countryElement(isDisable, r))
        elements.add(Header.blank().setDecoration(false))
        elements.add(TitleElement("银行信息"))
        elements.add(
          EditElement.eText("payee").setHint("选填")
            .setTitle("收款人").setValue(r.payee)
            .disable(isDisable)
        )
        elements.add(
          EditElement.eText("bankNo").setHint("选填")
            .setTitle("收款账号").setValue(r.bankNo)
            .disable(isDisable)
        )

        // bankId is converted to a string for the where clause. For example, bankId 12 queries
        // bankId = "12", and the first matching row becomes the selected bank.
        val optionDatas = LitePal.findAll(BankData::class.java)
        val bankDatas = LitePal.where("bankId = ?", r.bankId.toString()).find(BankData::class.java)

        elements.add(
          PickerElement.createInstance<BankData>("bankId")
            .setOptions(optionDatas)
            .setOptionToString { bank -> bank.name }
            .extValueToServer({ it.tag }, { element -> element.value?.bankId })
            .setNoValueDisplayText("请选择")
            .setValue(if (bankDatas.isNotEmpty()) bankDatas[0] else null)
            .setTitle("银行")
            .disable(isDisable)
            .setDecoration(false)
        )
      } else {
        elements.add(Header.blank().setDecoration(false))
        elements.add(TitleElement("租客其他信息"))
        elements.add(countryElement(isDisable, r))
        // The birthday is parsed only when it is non-empty, using the pattern yyyy-MM-dd, so
        // "1990-05-12" becomes a Date. An empty birthday leaves the picker unset.
        val date = if (EmptyUtils.isNotEmpty(r.birthday))
          DateConvertUtils.stringToDate(r.birthday, "yyyy-MM-dd")
        else null
        elements.add(
          DatePickerElement.createInstance("birthday")
            .setTitle("出生年月").setNoValueDisplayText("选填")
            .setValue(date).disable(isDisable)
        )
        // This follows the same lookup pattern as the other pickers; findJobs.size > 0 is
        // equivalent to isNotEmpty.
        val jobDatas = LitePal.findAll(JobData::class.java)
        val findJobs = LitePal.where("jobId = ?", r.occupation.toString()).find(JobData::class.java)
        elements.add(
          PickerElement.createInstance<JobData>("occupation")
            .setOptions(jobDatas)
            .setOptionToString { job -> job.name }
            .extValueToServer({ it.tag }, { element -> element.value?.jobId })
            .setValue(if (findJobs.size > 0) findJobs[0] else null)
            .setTitle("职业").disable(isDisable)
        )
        elements.add(
          EditElement.eText("company").setHint("选填")
            .setTitle("工作单位").setValue(r.company)
            .disable(isDisable)
        )
        elements.add(
          EditElement.eText("email").setHint("选填")
            .setTitle("QQ/微信").setValue(r.email)
            .disable(isDisable)
            .setDecoration(false)
        )

      }

      elements.add(Header.blank().setDecoration(false))
      // The attachment heading depends on isContact, while the image element keeps the key
      // imageList in both layouts.
      elements.add(TitleElement(if (isContact) "业主证件" else "承租人证件"))
      // The initial images come from r.serverImage.
      elements.add(
        ImageSelectorElement.createElement(
          "imageList",
          102
        )
          .setTitle("附件")
          .setValue(r.serverImage).disable(isDisable)
          .setDecoration(false)
      )

      elements.add(Header.blank80())
      // This must run last, after every branch has added its elements.
      form.replaceElements(elements)
    }

    /**
     * 国家选择
     *
     * @return 国家选择
     */
    private fun countryElement(
      isDisable: Boolean,
      r: ContractPersonResponse
    ): Element<CountryData> {
      // The same all-rows-plus-lookup approach is used here. An unmatched r.country leaves the
      // country picker with no value.
      val countryDatas = LitePal.findAll(CountryData::class.java)
      val findCountrys =
        LitePal.where("countryId = ?", r.country.toString()).find(CountryData::class.java)
      return PickerElement.createInstance<CountryData>("country")
        .setOptions(countryDatas)
        .setOptionToString { country -> country.countryName }
        .extValueToServer({ it.tag }, { element -> element.value?.countryId })
        .setValue(if (findCountrys.isNotEmpty()) findCountrys[0] else null)
        .setTitle("国家").disable(isDisable)
    }
  }
}
