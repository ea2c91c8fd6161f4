/*
 * Builds and submits a new cleaning or repair work order. The order kind comes from an extra and
 * defaults to CLEAN when absent. The kind decides the title, which mapping request fills the form,
 * and the path that addWorkOrder posts to via ManagerFragment.pathOf. On submit, the form is
 * validated, its values are read asynchronously and then posted. On success the screen shows a
 * toast and closes.
 */
package com.brarato.modules.device.ui.activity

import android.content.Context
import android.widget.Toast
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.device.service.api.WorkOrderService
import com.brarato.modules.device.ui.fragment.ManagerFragment
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.ui.base.BaseFormActivity
import com.brarato.ui.form.create.device.CreateAddCleanForm
import com.brarato.ui.form.create.device.CreateAddRepairForm
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 新增保洁/维修工单：先取保洁类型或维修项目，建表单，提交后关闭。
 */
class WorkOrderAddActivity : BaseFormActivity() {

    /**
     * The nullable cast lets a missing extra fall through to the CLEAN default instead of
     * throwing.
     */
    private val type: WorkOrderEnum by lazy { intent.getSerializableExtra(EXTRA_TYPE) as WorkOrderEnum? ?: WorkOrderEnum.CLEAN }
    private val service get() = BaseHttpMethod.getInstance().create(WorkOrderService::class.java)

    override fun viewDidCreated() {
        super.viewDidCreated()
        val title = if (type == WorkOrderEnum.REPAIR) "新增维修" else "新增保洁"
        nextButton.text = "提交"
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", title, "", null)
        // The form gets its fields only when the mapping request succeeds. REPAIR receives the
        // repair tree, and every other kind receives the cleaning types.
        if (type == WorkOrderEnum.REPAIR) {
            service.getRepairMapping().execute(this, CommonSubscribe.newInstance(Consumer<MutableList<RepairMappingResponse>> {
                CreateAddRepairForm.create(form, it)
            }))
        } else {
            service.getCleanMapping().execute(this, CommonSubscribe.newInstance(Consumer<List<CleanMappingResponse>> {
                CreateAddCleanForm.create(form, it)
            }))
        }
    }

    override fun clickOnSure() {
        // Stops before any values are read when the form is invalid.
        if (form.extIsNotValid()) return
        // bindToLifecycle ends the value subscription if the activity is destroyed before getValue
        // emits. The emitted params become the request body.
        form.getValue(false).bindToLifecycle(this).subscribe { params ->
            service.addWorkOrder(ManagerFragment.pathOf(type), params)
                    .execute(this, CommonSubscribe.newInstance(Consumer<EmptyResponse> {
                        Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
                        // finish runs only on success, so a failed submit leaves the filled form
                        // open.
                        finish()
                    }))
        }
    }

    companion object {
        private const val EXTRA_TYPE = "workOrderType"

        fun actionStart(context: Context, type: WorkOrderEnum) {
            context.startActivity<WorkOrderAddActivity>(EXTRA_TYPE to type)
        }
    }
}
