/*
 * Lets the user edit one expected rent bill entry (a PrListBean) in a form, either as a new entry
 * or as a change to an existing one. It reports the result over the Bus rather than as an activity
 * result. actionStart packs the add/modify flag, list position, pay direction and bean into intent
 * extras. viewDidCreated reads them first, because the title, the form contents and the bottom
 * buttons all depend on them. The main button validates the form, dates and amount, then fills the
 * bean and posts RentInfoBackToRentInfoEvent. The sub button either just goes back or posts a
 * deletion event that carries only the position.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.setVisible
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditChangeElement
import com.brarato.form.model.PickerElement
import com.brarato.service.entity.event.RentInfoBackToRentInfoEvent
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentResponse.PrListBean
import com.brarato.ui.form.create.bill.CreateBillRentModifyForm
import com.brarato.ui.widget.BottomButton

import org.jetbrains.anko.startActivity

/**
 * Description: rent_bill预计账单的添加修改具体
 *
 */
class BillRentAddModifyActivity : BaseActivity() {
    override fun buildView(): Int = R.layout.activity_rent_info

    /**
     * Order matters: initBundle must run before the other steps, since they read mIsAdd and
     * mPrListBean.
     */
    override fun viewDidCreated() {
        initBundle()
        initTitleBar()
        initElements()
        initView()
    }

    private var mPrListBean: PrListBean? = null
    private var mHasPay: Int = 0 //必填 示从哪个rent账单页面传递
    private var mIsAdd: Boolean = false //必填 新增跳到此页面 or 修改跳到此页面
    private var mPosition: Int = 0 //在修改的情况下必填 标示所点击修改的位置

    private fun initBundle() {
        // Falls back to 1 when the extra is absent, the same default the list screen uses for its
        // own hasPay.
        mHasPay = intent.getIntExtra(EXTRA_HASPAY, 1)
        mIsAdd = intent.getBooleanExtra(EXTRA_ISADD, false)
        mPosition = intent.getIntExtra(EXTRA_MODIFY_POSITION, 0)
        mPrListBean = intent.getSerializableExtra(EXTRA_PRLIST_BEAN) as PrListBean?
    }

    private fun initTitleBar() {
        setToolbar(getString(if (mIsAdd) R.string.title_rent_add else R.string.title_rent_modify))
    }

    /**
     * Created on first use in initElements rather than at construction, when findViewById would
     * have no view tree to search yet.
     */
    private val mForm: Form by lazy {
        Form(this, findViewById<RecyclerView>(R.id.recyclerView))
    }

    private fun initElements() {
        CreateBillRentModifyForm.create(mForm, mPrListBean, mIsAdd)
    }

    private fun initView() {
        findViewById<BottomButton>(R.id.bottomBtm).apply {
            getSubButton()?.apply {
                setTextColor(ContextCompat.getColor(this@BillRentAddModifyActivity, R.color.fontDark))
                text = if (mIsAdd) "取消" else "删除"
                // Hidden for entries with payType 3, so such entries can be edited here but not
                // deleted.
                setVisible(!(mPrListBean?.payType == 3))
            }
            setOnMainClick { clickOnSure() }
            // In add mode the sub button only goes back and posts no event, so the list screen
            // sees no change.
            setOnSubClick { if (mIsAdd) onBackPressed() else removeCurrentItem() }
        }
    }

    private fun clickOnSure() {
        // Stops on the form's own validation before any of the cross-field checks below run.
        if (mForm.extIsNotValid())
            return
        val elementTagType = mForm.getElementByTag("elementTagType") as PickerElement<IdentifiableModel>?
        val elementMoney = mForm.getElementByTag("moneyElement") as EditChangeElement<Float>?
        val elementStartTime = mForm.getElementByTag("startTimeElement") as DatePickerElement?
        val elementEndTime = mForm.getElementByTag("endTimeElement") as DatePickerElement?
        val endTime = elementEndTime?.value
        // Cast to a non-null type, so a missing type element or an empty value throws here rather
        // than yielding a null fee type.
        val feeType = elementTagType?.value as IdentifiableModel
        val money = elementMoney?.value
        val startTime = elementStartTime?.value

        if (startTime != null && endTime != null) {
            val startTimeUtc = DateConvertUtils.dateToString(startTime, "yyyy-MM-dd")
            val endTimeUtc = DateConvertUtils.dateToString(endTime, "yyyy-MM-dd")
            // Both dates are compared as "yyyy-MM-dd" strings, whose lexicographic order matches
            // date order. A start on the same day as the end, or after it, is rejected.
            if (startTimeUtc >= endTimeUtc) {
                showError("结束时间需小于开始时间")
                return
            }
        } else if (startTime != null && endTime == null) {
            // Only one filled date is an error; leaving both dates empty passes and saves empty
            // strings for rentStart and rentEnd.
            showError("结束时间不能为空,请重新填写")
            return
        } else if (startTime == null && endTime != null) {
            showError("开始时间不能为空,请重新填写")
            return
        }
        if (mPrListBean?.payType == 3) {
            // For payType 3 the amount is capped by preAmount, and a missing value on either side
            // counts as 0. With preAmount 500, an amount of 500 passes and 500.01 is rejected.
            if ((money?.toDouble() ?: 0.0) > (mPrListBean?.preAmount ?: 0.0)) {
                showError("金额不得多于${mPrListBean?.preAmount ?: 0}元")
                return
            }
        }
        var startTimeUTC = ""
        var endTimeUTC = ""
        if (startTime != null) {
            startTimeUTC = DateConvertUtils.dateToString(startTime, "yyyy-MM-dd")
        }
        if (endTime != null) {
            endTimeUTC = DateConvertUtils.dateToString(endTime, "yyyy-MM-dd")
        }
        //顺便补充mPrListBean
        val item = (mPrListBean ?: PrListBean()).apply {
            // Modify mode overwrites fields on the bean read from the intent; add mode starts from
            // a fresh PrListBean. The list screen uses isDel, isAdd and position to decide how to
            // apply the bean.
            this.typeId = feeType.id
            this.typeName = feeType.description
            this.rentStart = startTimeUTC
            this.rentEnd = endTimeUTC
            this.amount = money?.toDouble() ?: 0.0
            // In add mode this is the default 0; the list screen appends new entries and ignores
            // it.
            this.position = mPosition
            this.isDel = false
            this.isAdd = mIsAdd
            this.hasPay = mHasPay
        }
        showMsg("保存成功")
        //将新的或者更新过后的PrListBean传递回去 发通知action
        Bus.send(RentInfoBackToRentInfoEvent(item))
        finish()
    }

    private fun removeCurrentItem() {
        showMsg("删除成功")
        //将新的或者更新过后的PrListBean传递回去 发通知action
        Bus.send(RentInfoBackToRentInfoEvent(PrListBean().apply {
            isDel = true
            position = mPosition
        }))
        finish()
    }

    companion object {
        private const val EXTRA_PRLIST_BEAN = "prList_bean"
        private const val EXTRA_ISADD = "isAdd"
        private const val EXTRA_MODIFY_POSITION = "modify_position"
        private const val EXTRA_HASPAY = "hasPay"
        //isAdd 决定此页面是添加还是修改
        fun actionStart(context: Context, hasPay: Int, isAdd: Boolean , position: Int? = 0 , preListBean: PrListBean?) {
            context.startActivity<BillRentAddModifyActivity>(
                    EXTRA_ISADD to isAdd,//添加or修改
                    EXTRA_MODIFY_POSITION to position,//修改时 告诉要修改哪个位置的item
                    EXTRA_PRLIST_BEAN to preListBean,//修改时的数据源 添加时的预填源
                    EXTRA_HASPAY to hasPay //代表是从收款账单跳出来的还是从付款账单跳出来的
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the form; the lazy value already exists by now because initElements created it.
        mForm.onDestroy()
    }
}
