/*
 * Builds drop-down filters for bills. The time and bill type filters share beanFilter, which makes
 * a fixed BaseBean list with an "all" option and submits the chosen id under the given key. The
 * signatory filter loads the company's employees from UserManager when it is first opened, using
 * RemoteListFilterView, and submits employeeId as sginUserId.
 */
package com.brarato.modules.filtermenu.ui.view

import com.brarato.base.context.AppProvider
import com.brarato.common.UserManager
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.filter.models.Convert
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.Employee
import io.reactivex.Observable

/**
 * 账单相关的下拉筛选项
 */
object FilterViewsBill {

    /**
     * 时间: 提交 timeType (1 今天, 2 近 7 天, 3 近 30 天)
     */
    fun createFilterViewTime(): FilterView<*> = beanFilter("时间", "timeType",
            listOf(BaseBean("今天", 1), BaseBean("近7天", 2), BaseBean("近30天", 3)))

    /**
     * 账单类型: 提交 billType (1 租客账单, 5 业主账单)
     */
    fun createFilterViewBillType(): FilterView<*> = beanFilter("账单类型", "billType",
            listOf(BaseBean("租客账单", 1), BaseBean("业主账单", 5)))

    /**
     * 签约人: 选项为公司员工, 提交 sginUserId
     */
    fun createFilterViewSignatory(): FilterView<*> {
        // fromCallable waits to read the employees until the list loads, and RemoteListFilterView
        // subscribes on the io scheduler.
        val view = RemoteListFilterView(AppProvider.context, 3, Convert<Employee, String> { it.fullDesc }) {
            Observable.fromCallable { UserManager.getInstance().employees }
        }
        view.setTitle("签约人")
        // Shows fullName, falling back to fullDesc when it is null.
        view.setDisplayValue { it.fullName ?: it.fullDesc }
        view.setValueToServer { employee: Employee? -> hashMapOf<String, Any?>("sginUserId" to employee?.employeeId) }
        return view.build()
    }

    private fun beanFilter(title: String, key: String, options: List<BaseBean>): FilterView<*> {
        // The tag comes from the key's hashCode, so the same key always gives the same tag.
        val view = ListFilterView.createInstance<BaseBean>(AppProvider.context, key.hashCode())
                .setOptions(options)
                .setOptionToString(Convert { it.name ?: "" })
                .setNeedAll(true)
        view.setTitle(title)
        view.setDisplayValue { it.name ?: "" }
        // With nothing chosen, the key is sent with a null value.
        view.setValueToServer { option: BaseBean? -> hashMapOf<String, Any?>(key to option?.id) }
        return view.build()
    }
}
