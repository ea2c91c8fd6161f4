/*
 * Edits one RentPrice held by a PushElement from the arguments. A four-field form is built and
 * seeded from the element's current value. On save, a new RentPrice is built from the fields,
 * keeping feeType, cycle and months from the old value. It is then written back with setValue and
 * reload on that element before popping.
 */
package com.brarato.modules.house.ui.fragment.detail

import android.os.Bundle
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.widget.TitleBar
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.RentPrice
import com.brarato.ui.fragment.BaseFormWithTitleFragment

/**
 * 编辑一种付款周期（priceType）的租金：是否开启、租金、最低价、服务费；保存后写回调用它的表单行。
 */
class HousePriceFragment : BaseFormWithTitleFragment<Any, BasePresenter<Any>>() {

    private var pushElement: PushElement<RentPrice>? = null
    /**
     * With no arguments this gives 1. With arguments but no key, getInt returns 0, which also
     * falls to the monthly title.
     */
    private val priceType by lazy { arguments?.getInt("priceType") ?: 1 }

    override fun createPresenter(): BasePresenter<Any>? = null

    override fun setTitleBar(titleBar: TitleBar) {
        // Title by priceType: 2 quarterly, 3 half-yearly, 4 yearly, and anything else monthly.
        titleBar.defaultGrayStyle(context, "", when (priceType) {
            2 -> "季付租金"
            3 -> "半年付租金"
            4 -> "年付租金"
            else -> "月付租金"
        }, "", null)
        titleBar.setLeftImageResource(R.drawable.back_icon).setLeftClickListener { pop() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun viewDidCreated() {
        super.viewDidCreated()
        setNextButton("保存")
        // Unchecked: the element is assumed to hold a RentPrice. It is null when the key is
        // absent, and then nothing is seeded or written back.
        pushElement = arguments?.getParcelable<PushElement<*>>("pushElement") as PushElement<RentPrice>?
        form.replaceElements(arrayListOf<Element<*>>(
                PickerElement.createInstance<Boolean>("enable").setOptions(listOf(true, false))
                        .setOptionToString(Convert<Boolean, String> { if (it) "开启" else "关闭" }).setValue(true).setTitle("是否开启"),
                EditElement.eFloat("price").setHint("请输入").setTitle("租金(元/月)"),
                EditElement.eFloat("lowestPrice").setHint("选填").setTitle("最低租金(元/月)"),
                EditElement.eFloat("fee").setHint("选填").setTitle("服务费(元)")))
        // Without an existing value, the form keeps its defaults, with enable preset to true.
        pushElement?.value?.let {
            setValue(hashMapOf<String, Any>("enable" to it.enable).apply {
                // price and fee are stored as strings and parsed, so a non-numeric string is
                // skipped and the field stays blank. lowestPrice is already a number and goes in
                // as is.
                it.price?.toFloatOrNull()?.let { v -> put("price", v) }
                it.lowestPrice?.let { v -> put("lowestPrice", v) }
                it.fee?.toFloatOrNull()?.let { v -> put("fee", v) }
            })
        }
    }

    override fun clickNext() {
        // An invalid form keeps the screen open and changes nothing.
        if (form.extIsNotValid()) return
        form.getValue(false).compose(bindToLifecycle()).subscribe { values ->
            val old = pushElement?.value
            val price = RentPrice().apply {
                // A missing or non-Boolean enable becomes false.
                enable = values["enable"] as? Boolean ?: false
                // Absent keys give null here and for fee. lowestPrice is parsed back to a float,
                // and a non-numeric text becomes null.
                price = values["price"]?.toString()
                lowestPrice = values["lowestPrice"]?.toString()?.toFloatOrNull()
                fee = values["fee"]?.toString()
                // Fields not on this form are carried over from the old value. With no old value,
                // the RentPrice defaults stay.
                feeType = old?.feeType ?: feeType
                cycle = old?.cycle ?: cycle
                months = old?.months ?: months
            }
            pushElement?.setValue(price)
            pushElement?.reload()
            // Popped only inside the subscriber, after the element has been updated.
            pop()
        }
    }

    companion object {
        fun newInstance(bundle: Bundle?) = HousePriceFragment().apply { arguments = bundle }
    }
}
