package com.brarato.ui.form.create.device

import com.brarato.base.utils.EmptyUtils
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse

/** 搜索结果的列表文字: 地址·租客·状态 */
object CreateConvert1 : Convert<SearchHouseResponse, String> {
    override fun apply(f: SearchHouseResponse): String = listOfNotNull(f.addressFull, f.firstName, f.actionStatusStr)
            .filter { EmptyUtils.isNotEmpty(it) }.joinToString("·")
}

/** 已选房间的显示: 地址 */
object CreateConvert4 : Convert<SearchHouseResponse, String> {
    override fun apply(f: SearchHouseResponse): String = f.addressFull ?: ""
}

/** 报修区域/类别/条目的选项文字 */
object CreateConvert5 : Convert<RepairMappingResponse, String> {
    override fun apply(f: RepairMappingResponse): String = f.name ?: ""
}

/** 报修区域提交的参数名 */
object CreateConvert7 : Convert<Element<RepairMappingResponse>, String> {
    override fun apply(f: Element<RepairMappingResponse>): String = f.tag
}

/** 报修区域提交的值: id */
object CreateConvert8 : Convert<Element<RepairMappingResponse>, Any?> {
    override fun apply(f: Element<RepairMappingResponse>): Any? = f.value?.id
}

val CreateConvert9 = CreateConvert5
val CreateConvert11 = CreateConvert7
val CreateConvert12 = CreateConvert8
val CreateConvert13 = CreateConvert5
val CreateConvert14 = CreateConvert7
val CreateConvert15 = CreateConvert8
