/*
 * Shows a LivingCost passed in the arguments as a form, either editable with a save button or as a
 * read-only detail page. viewDidCreated reads the arguments, adjusts the buttons, builds the form
 * and then loads the values into it. clickNext writes the validated form back into the same
 * LivingCost object before popping.
 */
package com.brarato.modules.contract.ui.fragment.create

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.base.utils.StatusBarUtil
import com.brarato.base.widget.TitleBar
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.ui.form.create.CreateLivingCostForm

/**
 * description: 编辑生活费用页
 */
class EditLivingCostFragment : BaseContractFragment() {

    private var livingCost: LivingCost? = null
    /**
     * Defaults to true, including when the "isEditable" argument is absent.
     */
    private var isEditable = true

    companion object {
        fun newInstance(bundle: Bundle?): EditLivingCostFragment {
            val fragment = EditLivingCostFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun viewDidCreated() {
        // Arguments are read before the superclass start-up, so isEditable already holds its
        // argument value while that setup runs.
        arguments?.let {
            livingCost = it.getParcelable("livingCost")
            isEditable = it.getBoolean("isEditable", true)
        }
        super.viewDidCreated()
        btnPreviewContract.visibility = View.GONE
        btnPreviewBill.visibility = View.GONE

        if (isEditable) {
            nextButton.text = "保存编辑"
        } else {
            nextButton.visibility = View.GONE
        }
        // The form must exist before setFormValue can fill it.
        createForm()
        setFormValue()
    }

    private fun createForm() {
        CreateLivingCostForm.create(
            form,
            isEditable
        )
    }

    private fun setFormValue() {
        livingCost?.let {
            form.setValue(it.toFormValue())
        }
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setTitle(if (isEditable) "编辑生活费用" else "生活费用详情")
        titleBar.removeAllActions()
        if (isEditable) {
            titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
        } else {
            // In read-only mode the title bar gets the action-bar colour, a white title and a back
            // arrow that pops the page.
            titleBar.setBackgroundColor(ContextCompat.getColor(context!!, R.color.actionBarColor))
            titleBar.setTitleColor(Color.WHITE)
            titleBar.setLeftImageResource(R.drawable.back_icon)
            titleBar.setLeftClickListener {
                pop()
            }
        }
    }

    override fun clickNext() {
        if (form.extIsNotValid()) {
            return
        }
        // The result is copied into the existing livingCost through formValueToLivingCost; if
        // livingCost is null, the values are dropped but the page still pops.
        form.getValue(false).bindToLifecycle(this).subscribe { result ->
            livingCost?.formValueToLivingCost(result)
            pop()
        }
    }

}
