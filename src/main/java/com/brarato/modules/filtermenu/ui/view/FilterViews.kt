/*
 * Builds shared drop-down filters. The branch filter fetches the department levels through
 * RemoteListFilterView when it is first opened and submits the chosen department's id as departId.
 */
package com.brarato.modules.filtermenu.ui.view

import com.brarato.base.context.AppProvider
import com.brarato.base.net.BaseHttpMethod
import com.brarato.filter.elements.FilterView
import com.brarato.filter.models.Convert
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.service.entity.response.DepartLevel

/**
 * 通用的下拉筛选项
 */
object FilterViews {

    /**
     * 门店(部门): 选项为部门层级中的全部部门, 提交 departId
     */
    fun createFilterViewBranch(): FilterView<*> {
        // Uses tag 0. The levels are flattened into one list, and repeated ids are dropped,
        // keeping the first.
        val view = RemoteListFilterView(AppProvider.context, 0, Convert<DepartLevel, String> { it.name ?: "" }) {
            BaseHttpMethod.getInstance().create(WalletService::class.java)
                    .getDepartLevel(hashMapOf<String, Any>("showEmployee" to 0, "leafEmployee" to 0, "selfLimit" to 1))
                    .map { levels -> levels.flatten().distinctBy { it.id } }
        }
        view.setTitle("门店")
        view.setDisplayValue { it.name ?: "" }
        // With nothing chosen, departId is sent as null.
        view.setValueToServer { depart: DepartLevel? -> hashMapOf<String, Any?>("departId" to depart?.id) }
        return view.build()
    }
}
