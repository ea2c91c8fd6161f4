/*
 * Shows a paged, filterable list of notices of one type, loaded through the content service with
 * the notice type added as actionType, and opens the matching contract or bill detail when a row
 * is tapped. For bill collection, given a permission, a toolbar item switches the list into a
 * selection mode: setDeal and setNormal flip mIsCheckShow, the navigation icon and the item's
 * title, and refreshCheckBox pushes that flag to every row. Confirming with checked rows opens a
 * sheet whose chosen position is sent with the checked notice ids. Checked ids are collected
 * before each page load and reapplied after it, so selections survive refreshes and paging.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lelive.iosactionsheet.IOSActionSheet
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.enumpackage.NoticeTypeEnum
import com.brarato.ext.execute
import com.brarato.ext.hasPermission
import com.brarato.ext.turnNullValue
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.billcenter.service.api.BillService
import com.brarato.modules.billcenter.ui.adapter.NoticeAdapter
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsBill
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.NoticeResponse
import com.brarato.ui.base.list.BaseListWithFilterActivity

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

/**
 * 功能: 催租控制的Activity
 */

class BillRemindingActivity : BaseListWithFilterActivity<CommonResponse<NoticeResponse>, NoticeResponse>() {
    companion object {
        const val EXTRA_NOTICE_TYPE = "notice_type"

        /**
         * The type goes in as a serializable extra, which mNoticeType later reads back.
         */
        fun actionStart(context: Context, type: NoticeTypeEnum) {
            context.startActivity<BillRemindingActivity>(
                    EXTRA_NOTICE_TYPE to type
            )
        }
    }

    /**
     * True while the list is in selection mode; it decides whether a row tap toggles a checkbox or
     * opens a detail screen.
     */
    private var mIsCheckShow = false

    /**
     * Lazy, so the intent is read on first use; the activity must be started with this extra, or
     * the cast fails.
     */
    private val mNoticeType: NoticeTypeEnum by lazy {
        intent.getSerializableExtra(EXTRA_NOTICE_TYPE) as NoticeTypeEnum
    }

    override fun setTitleName(): String = mNoticeType.typeName


    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any?>): Boolean {
        val helper = DropDownMenuHelper.createInstance(dropDownMenu)
                .addFilterView(FilterViews.createFilterViewBranch())
                .addFilterView(FilterViewsBill.createFilterViewTime())
        // The bill type filter only makes sense for bill collection and bill payment, so the other
        // notice types get just branch, time and signatory.
        when (mNoticeType.typeId) {
            NoticeTypeEnum.BILL_COLLECT.typeId,
            NoticeTypeEnum.BILL_PAY.typeId -> helper.addFilterView(FilterViewsBill.createFilterViewBillType())
        }
        helper.addFilterView(FilterViewsBill.createFilterViewSignatory())
                .valueChange(Consumer { map ->
                    refreshCheckBox()
                    requestMap.putAll(map.turnNullValue())
                    // Null values and blank strings are dropped so that they are not sent as
                    // filter parameters on the next request.
                    requestMap.values.removeAll { it == null || it == "" }
                    onRefresh()
                    Log.e("menuValue: ", map.filterValues { it != null }.toString())
                })
                .build()
        return true
    }

    override fun getAdapter(): BaseQuickAdapter<NoticeResponse, BaseViewHolder> {
        return NoticeAdapter(mNoticeType.typeId)
    }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<NoticeResponse>>? {
        // The service call takes the notice type from the map, so each list only asks for its own
        // kind of notice.
        map["actionType"] = mNoticeType.typeId
        return BaseHttpMethod.getInstance().create(ContentService::class.java).getNoticeContentData(map)
    }

    override fun getObservableResponseList(t: CommonResponse<NoticeResponse>): MutableList<NoticeResponse>? {
        return t.data
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<NoticeResponse, BaseViewHolder>, view: View, position: Int) {
        if (mIsCheckShow) {
            // In selection mode the row's own checkbox is flipped and its state is copied into the
            // item, so the flag survives rebinding and reloads.
            val box: CheckBox = adapter.getViewByPosition(position, R.id.checkbox) as CheckBox
            box.toggle()
            adapter.data[position].isCheck = box.isChecked
            adapter.notifyItemChanged(position)
        } else {
            // Contract expiry notices open by contractId and bill notices open by paymentId; any
            // other type does nothing on tap.
            when (mNoticeType.typeId) {
                NoticeTypeEnum.TENANT_CONTRACT_EXPIRE.typeId,
                NoticeTypeEnum.OWNER_CONTRACT_EXPIRE.typeId -> context.startActivity<ContractDetailActivity>("contractId" to adapter.data[position].contractId)
                NoticeTypeEnum.BILL_COLLECT.typeId,
                NoticeTypeEnum.BILL_PAY.typeId -> context.startActivity<BillDetailActivity>("paymentId" to adapter.data[position].paymentId)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only bill collection gets the batch menu, and only with this permission, so the other
        // branches that touch menu item 0 only run when it exists.
        if (mNoticeType == NoticeTypeEnum.BILL_COLLECT && hasPermission("NOTICES_S")) {
            menuInflater.inflate(R.menu.menu_msg, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_msg -> {
                // The title is what tells the two modes apart, because setDeal and setNormal
                // rewrite it on the same item.
                val menuItem = toolbar.menu.getItem(0)
                when (menuItem.title) {
                    "批量催租" -> {
                        setDeal()
                    }
                    "确定催租" -> {
                        // Confirming with nothing checked just leaves selection mode without
                        // sending anything.
                        if (baseQuickAdapter.data.any { it.isCheck }) {
                            showMsgTypeDialog()
                        } else setNormal()
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 选择发送类型
     */
    private fun showMsgTypeDialog() {
        IOSActionSheet.Builder(this)
                .styleId(R.style.IOSActionSheetStyleCustom)
                .otherButtonTitles(object : ArrayList<IOSActionSheet.ItemModel>() {
                    init {
                        add(IOSActionSheet.ItemModel("仅发送催租信息"))
                        add(IOSActionSheet.ItemModel("发送收租链接", 1))
                    }
                })
                .titleStr("请选择催租类型")
                .itemClickListener(object : IOSActionSheet.IActionSheetListener {
                    override fun onActionSheetItemClick(sheet: IOSActionSheet, position: Int, model: IOSActionSheet.ItemModel) {
                        // The clicked position becomes useModel, so the first entry sends 0 and
                        // the second sends 1. The full list is passed in, and sendMessageForRecent
                        // keeps only the checked rows.
                        sendMessageForRecent(position, baseQuickAdapter.data)
                    }
                })
                .show()

    }

    /**
     * 发送收租催租消息
     */
    private fun sendMessageForRecent(useModel: Int, notices: MutableList<NoticeResponse>) {
        // Only checked rows contribute ids. For example, rows with ids 3, 7 and 9, of which 3 and
        // 9 are checked, send noticeIds [3, 9].
        val params = hashMapOf<String, Any>(
                "noticeIds" to ArrayList(notices.filter { it.isCheck }.map { it.id }),
                "actionType" to 2,
                "useModel" to useModel
        )

        BaseHttpMethod.getInstance().create(BillService::class.java)
                .sendMessageForRecent(params)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress<Any> {
                    showMsg("催租信息已发送")
                    // After a successful send, selection mode ends, and with it every checkbox is
                    // cleared.
                    setNormal()
                })
    }

    private fun setNormal() {
        mIsCheckShow = false
        refreshCheckBox()
        toolbar.setNavigationIcon(R.drawable.icon_black_back)
        // Outside selection mode the back icon closes the screen.
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.menu.getItem(0).title = "批量催租"
    }

    private fun setDeal() {
        mIsCheckShow = true
        refreshCheckBox()
        toolbar.setNavigationIcon(R.drawable.ic_navbar_cancel)
        // In selection mode the cancel icon only leaves the mode and does not close the screen.
        toolbar.setNavigationOnClickListener { setNormal() }
        toolbar.menu.getItem(0).title = "确定催租"
    }

    override fun showContentDataRefresh(t: CommonResponse<NoticeResponse>, pageNum: Int) {
        // The checked rows are kept by id, so after a reload the same notices are checked again
        // wherever they now sit.
        val list = keepCheckBoxStatus()

        // The ids must be collected before this call replaces or extends the adapter data, and
        // reapplied after it.
        super.showContentDataRefresh(t, pageNum)

        refreshCheckBox(list)

    }

    /**
     * Same save-and-restore as a refresh, so rows checked on earlier pages stay checked after the
     * next page is appended.
     */
    override fun showContentDataMore(t: CommonResponse<NoticeResponse>, pageNum: Int) {
        val list = keepCheckBoxStatus()
        super.showContentDataMore(t, pageNum)

        refreshCheckBox(list)
    }

    /**
     * 刷新Recyclerview时,为了保持CheckBox状态
     */
    private fun keepCheckBoxStatus(): ArrayList<Int> {
        // Ids are stored rather than positions, because a reload can move rows.
        val list = ArrayList<Int>()
        baseQuickAdapter.data.forEach { response ->
            if (response.isCheck) {
                list.add(response.id)
            }
        }
        return list
    }

    /**
     * 刷新CheckBox状态
     */
    private fun refreshCheckBox(list: ArrayList<Int> = ArrayList()) {

        baseQuickAdapter.data.forEach { response ->
            response.isCheckShow = mIsCheckShow
            // For example, with saved ids [5, 9] in selection mode, rows 5 and 9 are checked and
            // all others are unchecked. Outside selection mode every row is unchecked, whatever
            // list is passed.
            response.isCheck = if (mIsCheckShow) list.contains(response.id) else false
        }
        // A full rebind is needed because any row's flags may have changed.
        baseQuickAdapter.notifyDataSetChanged()
    }

    override fun addDefaultDecoration(): Boolean = true

}
