/*
 * This sub-screen edits the fee items of the bookkeeping form. It receives the form's push element
 * in its arguments and copies the element's items into a local list. The user adds items through
 * two dialogs and deletes rows from the list. On save it writes the list back to the element and
 * pops. The adapter is backed by that local list, so its adds and removals are exactly what save
 * writes. Popping without saving leaves the element's value as it was.
 */
package com.brarato.ui.fragment.account

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.TitleBar
import com.brarato.common.UserManager
import com.brarato.form.model.PushElement
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.fragment.account.bean.AccountItems
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.math.BigDecimal

/**
 * 记账的费用项：选择费用类型、填写金额，可删除；保存后写回记账表单的“费用项”。
 */
class AccountsFragment : BaseMyFragment<Any, BasePresenter<Any>>() {

    private var pushElement: PushElement<AccountItems>? = null
    /**
     * Backs the adapter: addData and remove on the adapter change this list, and save reads it.
     */
    private val items = arrayListOf<AccountItems.Item>()
    private val adapter = object : BaseQuickAdapter<AccountItems.Item, BaseViewHolder>(R.layout.item_account_fee, items) {
        override fun convert(helper: BaseViewHolder, item: AccountItems.Item) {
            helper.setText(R.id.tv_name, item.typeName)
                    .setText(R.id.tv_amount, item.amount.toPlainString())
                    .addOnClickListener(R.id.tv_delete)
        }
    }

    override fun createPresenter(): BasePresenter<Any>? = null

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun viewDidCreated() {
        // The element arrives as an unchecked parcelable. Without the argument it stays null, and
        // save then only pops.
        pushElement = arguments?.getParcelable<PushElement<*>>("pushElement") as PushElement<AccountItems>?
        pushElement?.value?.items?.let { items.addAll(it) }
        requireView().findViewById<TitleBar>(R.id.titleBar).apply {
            defaultGrayStyle(context, "", "费用项", "添加", TitleBar.TitleBarAction { addItem() })
            setLeftImageResource(R.drawable.back_icon)
            setLeftClickListener { pop() }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Only the delete view of each row removes that row.
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.tv_delete) adapter.remove(position) }
        recyclerView.adapter = adapter
        requireView().findViewById<Button>(R.id.btn_next).apply {
            text = "保存"
            setOnClickListener { save() }
        }
    }

    private fun addItem() {
        // Fee types come from the user's preferences. A missing preference or list gives an empty
        // list, and then the error below.
        val types = UserManager.getInstance().preference?.billList.orEmpty()
        if (types.isEmpty()) {
            showError("没有可用的费用类型")
            return
        }
        MaterialDialog.Builder(requireContext())
                .title("费用类型")
                .items(types.map { it.name ?: "" })
                .itemsCallback { _, _, which, _ ->
                    MaterialDialog.Builder(requireContext())
                            .title(types[which].name ?: "金额")
                            .inputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
                            .input("金额", "") { _, input ->
                                input.toString().toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO }?.let {
                                    adapter.addData(AccountItems.Item(types[which].id, types[which].name, it))
                                } ?: showError("请输入正确的金额")
                            }
                            .negativeText("取消")
                            .show()
                }
                .show()
    }

    private fun save() {
        // An empty list stores null, so the row holds no value. Otherwise a new AccountItems
        // holding a copy of the list is stored, so later edits here don't reach it.
        pushElement?.setValue(if (items.isEmpty()) null else AccountItems(ArrayList(items)))
        pushElement?.reload()
        pop()
    }

    companion object {
        fun newInstance(bundle: Bundle?) = AccountsFragment().apply { arguments = bundle }
    }
}
