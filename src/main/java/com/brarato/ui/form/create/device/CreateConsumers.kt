/*
 * Two Rx consumers chain the three repair pickers. A change of area fills the type picker with
 * that area's children and selects the first one. A change of type fills the item picker in the
 * same way. The only thing they share is the Form, where each one looks up its target picker by
 * tag.
 */
package com.brarato.ui.form.create.device

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.service.entity.response.RepairMappingResponse
import io.reactivex.functions.Consumer

/**
 * 报修区域改变: 类别换为该区域的类别并选中第一个, 条目随之更新
 */
class RepairAreaChange(private val form: Form, private val listRepair: List<RepairMappingResponse>) : Consumer<Element<RepairMappingResponse>> {
    override fun accept(element: Element<RepairMappingResponse>) {
        // With no area chosen, this falls back to the first mapping. With an empty mapping list it
        // stops and leaves the type picker untouched.
        val area = element.value ?: listRepair.firstOrNull() ?: return
        @Suppress("UNCHECKED_CAST")
        val type = form.getElementByTag("repairTypeId") as PickerElement<RepairMappingResponse>? ?: return
        type.setOptions(area.child)
        type.setValue(area.child.firstOrNull())
        type.reload()
    }
}

/**
 * 报修类别改变: 条目换为该类别的条目并选中第一个
 */
class RepairTypeChange(private val form: Form) : Consumer<Element<RepairMappingResponse>> {
    override fun accept(element: Element<RepairMappingResponse>) {
        @Suppress("UNCHECKED_CAST")
        val item = form.getElementByTag("repairItemId") as PickerElement<RepairMappingResponse>? ?: return
        // A cleared type empties the item options. Because firstOrNull of an empty list is null,
        // it also clears the item value.
        val items = element.value?.child ?: emptyList()
        item.setOptions(items)
        item.setValue(items.firstOrNull())
        item.reload()
    }
}
