/*
 * Shows one row per meter item with an input field for today's reading, and writes what is typed
 * back into the item as inputScale and cuChanged. Touching or focusing the field suppresses the
 * system keyboard and opens a custom KeyboardDeviceUtil keyboard, kept in the shared keyboardUtil
 * field. The keyboard's up and down callbacks scroll the list to the neighbouring row. After 100
 * ms they focus that row's field, and its focus listener opens the keyboard again for that row.
 */
package com.brarato.modules.device.ui.adapter.meter

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.DateConvertUtils
import com.brarato.base.utils.KeyBoardUtils
import com.brarato.ext.keepDecimal
import com.brarato.modules.device.ui.activity.meter.RecorderMeterActivity
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.utils.KeyboardDeviceUtil

import java.util.Date

import org.jetbrains.anko.startActivity

class MeterListAdapter : BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>(R.layout.item_meter_recorder_list) {

    /**
     * Replaced on every initKeyboard call; hideKeyboard acts on whichever instance was set last.
     */
    private var keyboardUtil: KeyboardDeviceUtil? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MeterRecorderInfoResponse) {
        //输入框
        val current = helper.getView<EditText>(R.id.edt_current_recorder)
        //防止view复用时tag内的数据错乱
        val tag = current.tag
        // A recycled view still carries the watcher of the item it showed before, so the watcher
        // is removed before setText; otherwise filling in this item's value would be written into
        // the previous item.
        if (tag is TextWatcher) {
            current.removeTextChangedListener(tag)
        }
        if (null != item.inputScale) {
            current.setText("${item.inputScale}")
        } else {
            current.setText("")
        }

        val textWatcher = object : TextWatcher {
            // Empty text clears inputScale and sets cuChanged false; otherwise the text is parsed
            // as a Float, so "12.5" gives inputScale 12.5 and cuChanged true.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString())) {
                    item.inputScale = null
                    item.cuChanged = false
                } else {
                    item.inputScale = s.toString().toFloat()
                    item.cuChanged = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        current.addTextChangedListener(textWatcher)
        // Storing the watcher in the tag is what lets the next bind of this view find and remove
        // it.
        current.tag = textWatcher
        // 限制小数位数
        current.keepDecimal(3)

        // 当天已抄表则隐藏输入框
        current.visibility = if (item.currDate == null
                || !DateConvertUtils.isSameDate(DateConvertUtils.stringToDate(item.currDate, "yyyy-MM-dd"), Date())) View.VISIBLE else View.GONE
        val addressFull = item.addressFull
        // The position is captured now, at bind time, and the keyboard's up and down moves are
        // computed from it.
        setOnTouch(current, helper.layoutPosition, addressFull)

        helper.setText(R.id.tx_address2, item.address2)
        // A scale of 12.5 with unit "度" shows "12.5度"; a null scale shows "无记录".
        helper.setText(R.id.tx_pre_recorder, if (item.scale != null) "${item.scale}${item.unit}" else "无记录")
        // 跳转详情
        helper.getView<RelativeLayout>(R.id.re_detail).setOnClickListener {
            // The whole item is passed to the detail screen under the extra key "meterRecorder".
            mContext.startActivity<RecorderMeterActivity>("meterRecorder" to item)
        }
    }


    /**
     * 设置自定义键盘
     */
    private fun setOnTouch(editText: EditText, adapterPosition: Int, addressFull: String?) {
        //禁用EditText自带软键盘
        editText.inputType = InputType.TYPE_NULL
        // Clicks and focus gains both open the custom keyboard; editFocus relies on the focus
        // path.
        editText.setOnClickListener { initKeyboard(editText, adapterPosition, addressFull) }
        editText.onFocusChangeListener = View.OnFocusChangeListener { _, hadFocus ->
            if (hadFocus)
                initKeyboard(editText, adapterPosition, addressFull)
        }
    }

    private fun initKeyboard(editText: EditText, adapterPosition: Int, addressFull: String?) {
        KeyBoardUtils.closeKeyboard(mContext, editText)
        // Fetched again on each open with the current context and list, then given fresh
        // listeners, the field and a title.
        keyboardUtil = KeyboardDeviceUtil.getInstance(mContext, recyclerView)
        keyboardUtil?.setOnMoveUpListener(object : KeyboardDeviceUtil.OnMoveUpListener {
            override fun moveUp() {
                // Clamped at the top, so row 3 moves to row 2 and row 0 stays at 0.
                val upPosition: Int = if (adapterPosition > 0) adapterPosition - 1 else 0
                smoothMoveToPosition(recyclerView, upPosition)
            }
        })

        keyboardUtil?.setOnMoveDownListener(object : KeyboardDeviceUtil.OnMoveDownListener {
            override fun moveDown() {
                // Clamped at the bottom, so with 5 items row 4 stays at 4.
                val downPosition: Int = if (adapterPosition < data.size - 1) adapterPosition + 1 else data.size - 1
                smoothMoveToPosition(recyclerView, downPosition)
            }
        })

        keyboardUtil?.setEditText(editText)
        keyboardUtil?.setTitleName(addressFull)
        keyboardUtil?.showKeyboard()
    }

    fun hideKeyboard() {
        keyboardUtil?.hideKeyboard()
    }

    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // Three cases depend on whether the target row is above, inside or below the rows now on
        // screen.
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见项之前,直接使用smoothScrollToPosition.
            Log.e("wsl", "第1种情况")
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            Log.e("wsl", "第2种情况")
            // Converts the list position to a child index among the visible views, e.g. firstItem
            // 3 and position 5 gives child 2. The list is then scrolled so that child's top lands
            // sectioned_top pixels from the top.
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top - mContext.resources.getDimensionPixelSize(R.dimen.sectioned_top))
            }
        } else {
            //第三种可能:跳转位置在最后可见项之后
            Log.e("wsl", "第3种情况")
            mRecyclerView.smoothScrollToPosition(position)
        }
        // Focus is moved in all three cases, whether or not a scroll was started.
        editFocus(position)
    }

    private fun editFocus(position: Int) {
        // The delay gives the scroll time to lay out the target row. If its view still does not
        // exist, getViewByPosition returns null and nothing is focused.
        Handler().postDelayed({
            val updateView = getViewByPosition(position, R.id.edt_current_recorder)
            if (updateView != null) {
                val editText = updateView as EditText
                val addressFull = data[position].addressFull
                // Listeners are bound again with the new position so the next up or down move
                // starts from this row. requestFocus then fires the focus listener, which reopens
                // the keyboard.
                setOnTouch(editText, position, addressFull)
                editText.isFocusable = true
                editText.isFocusableInTouchMode = true
                editText.requestFocus()
            }
        }, 100)
    }


}
