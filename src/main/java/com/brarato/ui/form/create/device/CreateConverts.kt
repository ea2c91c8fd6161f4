/*
 * Stateless converters turn house search results and repair mapping nodes into the text a picker
 * shows and into the key and value the form submits. Used together, the tag and id converters make
 * each repair picker submit its own tag mapped to the selected node's id.
 */
package com.brarato.ui.form.create.device

import com.brarato.base.utils.EmptyUtils
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse

/** 搜索结果的列表文字: 地址·租客·状态 */
object HouseSearchItemText : Convert<SearchHouseResponse, String> {
    /**
     * Null fields are dropped and empty ones filtered out, so a result with no tenant name reads
     * "address·status" without an empty segment between the dots.
     */
    override fun apply(f: SearchHouseResponse): String = listOfNotNull(f.addressFull, f.firstName, f.actionStatusStr)
            .filter { EmptyUtils.isNotEmpty(it) }.joinToString("·")
}

/** 已选房间的显示: 地址 */
object HouseDisplayText : Convert<SearchHouseResponse, String> {
    override fun apply(f: SearchHouseResponse): String = f.addressFull ?: ""
}

/** 报修区域/类别/条目的选项文字 */
object RepairOptionText : Convert<RepairMappingResponse, String> {
    override fun apply(f: RepairMappingResponse): String = f.name ?: ""
}

/** 报修区域/类别/条目提交的参数名 */
object RepairServerTag : Convert<Element<RepairMappingResponse>, String> {
    override fun apply(f: Element<RepairMappingResponse>): String = f.tag
}

/** 报修区域/类别/条目提交的值: id */
object RepairServerId : Convert<Element<RepairMappingResponse>, Any?> {
    /**
     * With nothing selected, the submitted value is null.
     */
    override fun apply(f: Element<RepairMappingResponse>): Any? = f.value?.id
}
