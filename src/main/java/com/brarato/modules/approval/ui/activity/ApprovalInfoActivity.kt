/*
 * Shows one contract approval record as a form and, while it is pending, lets the user approve,
 * reject or edit the contract from a bottom bar. The record id and status come from the launching
 * intent. viewDidCreated builds the form, and onStart fills it by fetching the record. Approve and
 * reject share one confirm-then-post path.
 */
package com.brarato.modules.approval.ui.activity

import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.ext.execute
import com.brarato.ext.extIOSDialog
import com.brarato.ext.hasPermission
import com.brarato.form.helper.Form
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.ui.form.create.ApprovalInfoForm

import kotlinx.android.synthetic.main.activity_approval_info.*

import okhttp3.ResponseBody

class ApprovalInfoActivity : BaseActivity() {
    private lateinit var form: Form
    /**
     * Filled from each info response and passed to ContractAction.modify by the edit button, so it
     * is 0 until the first response arrives.
     */
    private var contractId: Int = 0
    private var approvalId: Int = 0

    override fun viewDidCreated() {
        if (intent.extras != null) {
            approvalId = intent.getIntExtra("approvalId", 0)
            val status = intent.getIntExtra("status", 0)
            // Status codes 1, 5 and 10 give the titles pending, approved and rejected; any other
            // value leaves the title empty.
            setToolbar(when (status) {
                1 -> "待审批"
                5 -> "已通过"
                10 -> "已驳回"
                else -> ""
            })
            form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))

            // The bar shows only while the approval is pending (status 1) and the user may use at
            // least one of its buttons; the edit button needs both FMCONINFO_AO and FMCONRFIRM_M.
            bottom.visibility = if (status == 1 && (hasPermission(
                            this,
                            "FMCONREVIEW_A"
                    ) || hasPermission(this, "FMCONREVIEW_B") || (hasPermission(this, "FMCONINFO_AO") && hasPermission(this, "FMCONRFIRM_M")))) View.VISIBLE else View.GONE

            // Each button is gated by its own permission, matching the checks that decide the
            // bar's visibility above.
            bottom.setMainVisible(hasPermission(this, "FMCONREVIEW_A"))
            bottom.setSubVisible(hasPermission(this, "FMCONREVIEW_B"))
            bottom.setLessVisible(hasPermission(this, "FMCONINFO_AO") && hasPermission(this, "FMCONRFIRM_M"))

            // Approve sends 5 and reject sends 10, the same codes the toolbar reads as approved
            // and rejected.
            bottom.setOnMainClick {
                action(5)
            }
            bottom.setOnSubClick {
                action(10)
            }
            bottom.setOnLessClick {
                ContractAction.modify(this, contractId, true)
            }
        }
    }

    /**
     * Runs on every start, so the record and contractId are reloaded after returning from the edit
     * screen.
     */
    override fun onStart() {
        super.onStart()
        getApprovalInfo(approvalId)
    }

    private fun action(actionType: Int) {
        // Nothing is sent unless the user confirms; the dialog is dismissed before the request
        // starts.
        context.extIOSDialog(null, if (actionType == 5) "确认该审批通过？" else "确认该审批驳回？", "确认", "取消", {
            it.dismiss()
            val paramsMap = HashMap<String, Any>()
            // The review note comes from the form element tagged reviewDesc and is left out of the
            // body when that element or its value is null.
            val reviewDesc = (form.getElementByTag("reviewDesc")?.value)
            paramsMap["ids"] = arrayOf(approvalId)
            if (reviewDesc != null) {
                paramsMap["reviewDesc"] = reviewDesc
            }
            paramsMap["status"] = actionType
            execute(BaseHttpMethod.getInstance()
                    .create(ContractApprovalApi::class.java)
                    .approvalAction(paramsMap),
                    this@ApprovalInfoActivity,
                    CommonSubscribe.newInstance<ResponseBody> {
                        Toast.makeText(this, if (actionType == 5) "通过成功" else "驳回成功", Toast.LENGTH_SHORT).show()
                        // The screen closes only after a successful response.
                        finish()
                    })
        })
    }

    private fun getApprovalInfo(id: Int) {
        execute(BaseHttpMethod.getInstance()
                .create(ContractApprovalApi::class.java)
                .approvalInfo(id),
                this,
                CommonSubscribe.newInstance(this::getInfoSucceed))
    }

    private fun getInfoSucceed(response: ApprovalInfoResponse) {
        contractId = response.contractId
        // Passes the reviewer name from the intent along with the response.
        ApprovalInfoForm.create(form, response, intent.getStringExtra("reviewUserName"))
    }

    override fun buildView(): Int = R.layout.activity_approval_info
}
