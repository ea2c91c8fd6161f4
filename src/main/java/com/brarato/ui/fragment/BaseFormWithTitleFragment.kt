/*
 * Base for fragments that show a Form in a RecyclerView, with a title bar, a tip text and a next
 * button above and below it. buildView inflates the shared layout. viewDidCreated then builds the
 * Form over the recycler view and hands the title bar to the subclass, so form, setValue and the
 * view helpers work only after that step. A tap on the next button goes to clickNext, which
 * subclasses override.
 */
package com.brarato.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import butterknife.OnClick

import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.ui.base.BaseMyFragment

abstract class BaseFormWithTitleFragment<V, P : BasePresenter<V>> : BaseMyFragment<V, P>() {

    /**
     * Assigned only in viewDidCreated. Reading it earlier throws
     * UninitializedPropertyAccessException, and subclasses cannot replace it.
     */
    lateinit var form: Form
        private set

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        form = Form(context, requireView().findViewById(R.id.recyclerView))
        setTitleBar(requireView().findViewById(R.id.titleBar))
    }

    protected fun setNextButton(nextStr: String) {
        requireView().findViewById<Button>(R.id.btn_next).text = nextStr
    }

    protected fun isShowTip(isShow: Boolean) {
        requireView().findViewById<TextView>(R.id.txt_tip).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setValue(value: Map<String, Any>) {
        form.setValue(value)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fragment destroyed before its view was ever created has no form.
        if (::form.isInitialized) form.onDestroy()
    }

    abstract fun setTitleBar(titleBar: TitleBar)

    @OnClick(R.id.btn_next)
    fun onViewClicked(view: View) {
        if (view.id == R.id.btn_next) {
            clickNext()
        }
    }

    /**
     * Does nothing by default, so a subclass that does not override it leaves the button inert.
     */
    open fun clickNext() {

    }

}
