/*
 * Edits an existing customer by reusing the creation form. The form is filled from a CustomerInfo
 * passed as the "customer" serializable extra, and the checked values are sent to the API's edit
 * call. Building the form, reading the extra and filling it all happen inside the
 * SettingsDictionaries.ensure callback, so the fields exist before setValue runs. fillForm turns
 * stored fields into the shapes the form takes: a flatmate type record looked up in the local
 * LitePal table, a DoubleValue pair for channel and status, a Date for the rent start, and arrays
 * for list fields.
 */
package com.brarato.modules.customer.ui.activity

import android.widget.Toast
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.EmptyUtils
import com.brarato.common.SettingsDictionaries
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.form.create.CreateCustomForm
import com.brarato.service.entity.litepal.FlatmateTypeData
import com.brarato.service.entity.response.CreateCustomerResponse
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.ui.base.BaseFormActivity
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class EditCustomerActivity : BaseFormActivity() {

    /**
     * Stays null when the extra is absent; then nothing is filled in.
     */
    var customer: CustomerInfo? = null

    override fun viewDidCreated() {
        super.viewDidCreated()

        // 主界面内容展示,包括数据的初始化
        nextButton.text = "完成"
        initTitleBar()

        // 在这里加入需要展示的 Form
        SettingsDictionaries.ensure(this) {
        CreateCustomForm.create(form)

        customer = intent.getSerializableExtra("customer") as CustomerInfo?
        customer?.let { fillForm(it) }
        }
    }

    private fun initTitleBar() {
        // The back icon calls onBackPressed, so leaving this screen shows no confirmation dialog.
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "编辑", "", null)
    }

    override fun clickOnSure() {
        if (form.extIsNotValid()) {
            return
        }

        // Saving
        form
                .getValue(false)
                .bindToLifecycle(this)
                .subscribe {
                    val api = BaseHttpMethod
                            .getInstance()
                            .create(CustomerApi::class.java)
                    // With no customer, the edit request is sent with id 0.
                    api.edit(customer?.id ?: 0, it)
                            .execute(this, CommonSubscribe.newInstance<CreateCustomerResponse>(Consumer { editCustomerSucceed() }))
                }
    }

    private fun editCustomerSucceed() {
        Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show()
        // The screen closes right after the toast; no result is set for the caller.
        finish()
    }

    private fun fillForm(customer: CustomerInfo) {
        val model = hashMapOf<String, Any?>()
        model["fullName"] = customer.fullName
        model["mobilePhone"] = customer.mobilePhone
        val flatmateType = customer.flatmateType
        // Only an id is stored on the customer. All FlatmateTypeData rows are loaded, and the
        // first one with an equal id is put in the model. If no row matches, the key is left out.
        if (EmptyUtils.isNotEmpty(flatmateType)) {
            val flatmateTypeList = LitePal.findAll(FlatmateTypeData::class.java)
            flatmateTypeList.asSequence()
                    .filter { it.id == flatmateType }
                    .elementAtOrNull(0)?.also {
                        model["flatmateType"] = it
                    }
        }
        model["recourceType"] = customer.recourceType
        val channel = customer.channel
        val status = customer.status

        // Channel and status go in as one left/right value under "channel". If either one is
        // empty, neither is set.
        if (EmptyUtils.isNotEmpty(channel) && EmptyUtils.isNotEmpty(status)) {
            val combine = DoubleValue.fromLR(channel, status)
            model["channel"] = combine
        }
        model["demandStartPrice"] = customer.demandStartPrice
        model["demandEndPrice"] = customer.demandEndPrice
        model["demandDistrict"] = customer.demandDistrict
        model["demandMonth"] = customer.demandMonth
        val rentStart = customer.rentStart
        if (EmptyUtils.isNotEmpty(rentStart)) {
            // The stored string is parsed with the year-month-day pattern into a Date before it
            // reaches the form.
            val date = DateConvertUtils.stringToDate(rentStart, "yyyy-MM-dd")
            model["rentStart"] = date
        }
        // Lists go in as arrays, and only when they are not empty; a null or empty list leaves the
        // key out of the model.
        customer.demandHouseTypeList?.let { if (it.isNotEmpty()) model["demandHouseTypeList"] = it.toTypedArray() }
        customer.demandPointList?.let { if (it.isNotEmpty()) model["demandPointList"] = it.toTypedArray() }

        // The whole map is applied in one call, with each value keyed by the field name it is
        // meant for.
        form.setValue(model)
    }
}
