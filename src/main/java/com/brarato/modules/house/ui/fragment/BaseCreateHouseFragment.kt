/*
 * Base for one step of the create flow. The view is a RecyclerView-backed Form, which the
 * subclass's createForm fills only when SettingsDictionaries.ensure runs its callback. Clicking
 * next validates the form, reads its values and reports them to the hosting activity through
 * StepHost.
 */
package com.brarato.modules.house.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseFragment
import com.brarato.common.SettingsDictionaries
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form

/**
 * 新建房源/楼栋的一步：一张表单加“下一步”按钮（btn_next 由 BaseCreateHouseFragment_ViewBinding 绑定）。
 * 表单有效时把取到的值交给宿主 [StepHost]。
 */
abstract class BaseCreateHouseFragment : BaseFragment() {

    interface StepHost {
        /**
         * Receives the step fragment itself, so the host can tell which step finished.
         */
        fun onStepDone(fragment: BaseCreateHouseFragment, values: Map<String, Any>)
    }

    /**
     * Set in viewDidCreated. Reading it earlier throws UninitializedPropertyAccessException, and
     * onDestroyView relies on it being set.
     */
    protected lateinit var form: Form

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_create_house, container, false)

    override fun viewDidCreated() {
        form = Form(context, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // Elements are added only inside this callback, so the form stays empty until the
        // dictionaries are ready.
        SettingsDictionaries.ensure(this) { createForm(form) }
        requireView().findViewById<Button>(R.id.btn_next).text = nextText()
    }

    protected abstract fun createForm(form: Form)

    protected open fun nextText() = "下一步"

    fun onViewClicked() {
        if (form.extIsNotValid()) return
        // If the context is not a StepHost, nothing receives the values. bindToLifecycle drops a
        // late emission once the view is gone.
        form.getValue(true).compose(bindToLifecycle()).subscribe { (context as? StepHost)?.onStepDone(this, it) }
    }

    override fun onDestroyView() {
        // The form is released before the superclass tears the view down.
        form.onDestroy()
        super.onDestroyView()
    }
}
