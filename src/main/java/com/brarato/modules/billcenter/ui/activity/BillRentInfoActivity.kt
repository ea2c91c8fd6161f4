/*
 * Shows the expected rent entries of one bill as an editable list and hands the edited list back
 * to the calling screen over the Bus. Entries arrive through an intent extra. Tapping an entry or
 * the add button opens BillRentAddModifyActivity, and its RentInfoBackToRentInfoEvent is applied
 * here by position as a delete, append or replace. Every change, including direct deletions from
 * the list, sets isChange, which makes back press ask before discarding. Saving posts
 * RentInfoBackToRentEvent with hasPay and the whole list, then closes without that prompt.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.registerInBus
import com.brarato.base.utils.ext.showMsg
import com.brarato.modules.billcenter.ui.adapter.RentInfoAdapter
import com.brarato.service.entity.bean.RentInfoBean
import com.brarato.service.entity.event.RentInfoBackToRentEvent
import com.brarato.service.entity.event.RentInfoBackToRentInfoEvent
import com.brarato.service.entity.response.RentResponse.PrListBean
import com.brarato.ui.adapter.decoration.NewDecoration
import com.brarato.ui.widget.BottomButton

import java.io.Serializable

import org.jetbrains.anko.startActivity

/**
 * Description: rent_bill预计账单的二级页面
 *
 */
class BillRentInfoActivity : BaseActivity() {
    override fun buildView(): Int = R.layout.activity_rent_info

    /**
     * 1 selects the receivable wording for the add button and any other value the payable wording;
     * the value is forwarded to the edit screen and sent back on save.
     */
    private var hasPay = 1
    /**
     * The one list shown by the adapter and sent on save; every edit changes it in place.
     */
    private val prListBeanList = ArrayList<PrListBean>()
    private var isChange = false

    override fun viewDidCreated() {
        initBundle()
        initTitleBar()
        initRecyclerView()
        initView()
        initObservable()
    }

    private fun initObservable() {
        // The subscription is made while this screen is alive, so edits made on the edit screen on
        // top of it still arrive. It is registered under this activity, which onDestroy
        // unregisters.
        Bus.bus.ofType(RentInfoBackToRentInfoEvent::class.java).subscribe {
            isChange = true
            addAdapterData(it.bean)
        }.registerInBus(this)
    }

    private fun addAdapterData(bean: PrListBean) {
        when (bean.isDel) { // 1.条目被删除
            // removePosition itself refreshes the adapter and sets isChange, so only the other
            // branch needs its own notify.
            true -> removePosition(bean.position)
            false -> {//2.条目新增or修改
                when (bean.isAdd) {//2.1 新增条目
                    true -> {
                        // New entries are tagged subTypeId 2 before being appended; their position
                        // field is not used.
                        bean.apply { this.subTypeId = 2 }
                        prListBeanList.add(bean)
                    }
                    false -> { //2.2 修改条目
                        // Relies on the index captured when the edit screen was opened still
                        // naming the same entry.
                        prListBeanList[bean.position] = bean //更新position处数据
                    }
                }
                mRentInfoAdapter?.notifyDataSetChanged()
            }
        }

    }

    private var mRentInfoAdapter: RentInfoAdapter? = null
    private var noticeGiveUpDialog: IOSDialog? = null
    private fun initBundle() {
        hasPay = intent.getIntExtra(EXTRA_HASPAY, 1)
        // Safe cast: a missing or non-List extra leaves the list empty, and element types are not
        // checked.
        val prList = intent.getSerializableExtra(EXTRA_PRLIST) as? List<PrListBean>
        prList?.let { prListBeanList.clear();prListBeanList.addAll(it) }
    }

    private fun initTitleBar() {
        setToolbar(intent.getStringExtra(EXTRA_TITLE))
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            addItemDecoration(NewDecoration())
        }
        // The adapter is given prListBeanList itself, and each change to that list is followed by
        // notifyDataSetChanged.
        mRentInfoAdapter = RentInfoAdapter(prListBeanList).apply {
            bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.right_menu -> { //点击删除按钮
                        // Deletes at once, without going through the edit screen or its deletion
                        // event.
                        removePosition(position)
                    }
                    R.id.content -> { //点击跳转到修改界面
                        jumpToRentModify(position)
                    }
                }
            }
        }
    }

    private fun removePosition(position: Int) {
        prListBeanList.removeAt(position)
        mRentInfoAdapter?.notifyDataSetChanged()
        isChange = true
    }

    private fun jumpToRentModify(position: Int) {
        // Passes the entry and its index; the edit screen sends the index back so addAdapterData
        // knows which entry to replace or remove.
        BillRentAddModifyActivity.actionStart(this,
                hasPay, false, position, prListBeanList[position])
    }

    private fun initView() {
        findViewById<BottomButton>(R.id.bottomBtm).apply {
            getSubButton()?.apply {
                setTextColor(ContextCompat.getColor(this@BillRentInfoActivity, R.color.fontDark))
                text = when (hasPay) {
                    1 -> "添加收款项" //为了传递参数是收款的，所以添加的时候也是预收相关
                    else -> "添加付款项"
                }
            }
            setOnMainClick { saveChange() }
            setOnSubClick { //添加一项预收or预付
                // Add mode passes no bean, and position stays at its default 0.
                BillRentAddModifyActivity.actionStart(this@BillRentInfoActivity,
                        hasPay, true, preListBean = null)
            }
        }
    }

    private fun saveChange() {
        showMsg("保存成功")
        Bus.send(RentInfoBackToRentEvent(RentInfoBean(hasPay, prListBeanList)))
        // Using super skips this class's override, so the unsaved-changes dialog does not appear
        // even though isChange may be true.
        super.onBackPressed() //此处调用super，以免出现此界面已经关闭了，而再次弹窗提醒的情况
    }

    /**
     * Back presses go through giveUpChange instead of closing the screen directly.
     */
    override fun onBackPressed() = giveUpChange()

    private fun giveUpChange() {
        if (isChange) {//弹窗提示是否保存
            // Repeated back presses while the dialog is open do not stack further dialogs.
            if (noticeGiveUpDialog?.isShowing == true)
                return
            noticeGiveUpDialog = IOSDialog.Builder(this@BillRentInfoActivity)
                    .setDialogWidth(320)
                    .setSubTitle("离开当前界面，数据将不保存哦")
                    .setContentView(R.layout.dialog_new_ios)
                    .setOnNegativeClickListener { _, dialog -> dialog.dismiss() }
                    .setOnPositiveClickListener { _, dialog -> dialog.dismiss();finishThis() }
                    .show()
        } else {
            finishThis()
        }
    }

    private fun finishThis() {
        // Uses super because this class's own onBackPressed would route back into giveUpChange.
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a still-open dialog so its window does not outlive the activity, then drops
        // the Bus subscription made in initObservable.
        noticeGiveUpDialog?.dismiss()
        Bus.unregister(this)
    }

    companion object {
        private const val EXTRA_TITLE = "title"//string
        private const val EXTRA_HASPAY = "hasPay"//1 or 2
        private const val EXTRA_PRLIST = "prList"//list<PrListBean>

        fun actionStart(context: Context, title: String, hasPay: Int, preList: Serializable) {
            context.startActivity<BillRentInfoActivity>(
                    EXTRA_TITLE to title,
                    EXTRA_HASPAY to hasPay,
                    EXTRA_PRLIST to preList
            )
        }
    }
}
