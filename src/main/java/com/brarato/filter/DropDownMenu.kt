package com.brarato.filter

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * 列表顶部的下拉筛选菜单: 一排标签, 点击标签在下方展开对应的筛选视图
 */
class DropDownMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val tabMenuView = LinearLayout(context)
    private val popupContainer = FrameLayout(context)
    private val popupViews = ArrayList<View>()
    private val noChangeTab = ArrayList<Boolean>()
    private var currentPosition = -1
    private var onPopupMenuShow: ((Int) -> Unit)? = null

    init {
        orientation = VERTICAL
        tabMenuView.orientation = HORIZONTAL
        tabMenuView.setBackgroundColor(Color.WHITE)
        addView(tabMenuView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)))
        popupContainer.visibility = View.GONE
        addView(popupContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val mask = View(context)
        mask.setBackgroundColor(Color.parseColor("#88000000"))
        mask.setOnClickListener { closeMenu(currentPosition < 0 || noChangeTab[currentPosition]) }
        popupContainer.addView(mask, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels))
    }

    /**
     * @param tabTexts    标签文字
     * @param popupViews  每个标签对应的筛选视图
     * @param noChangeTab 标签当前是否未选值(未选值时不高亮)
     */
    fun setDropDownMenu(tabTexts: List<String>, popupViews: List<View>, noChangeTab: List<Boolean>) {
        require(tabTexts.size == popupViews.size) { "tabTexts and popupViews must have the same size" }
        tabMenuView.removeAllViews()
        this.popupViews.forEach { popupContainer.removeView(it) }
        this.popupViews.clear()
        this.popupViews.addAll(popupViews)
        this.noChangeTab.clear()
        this.noChangeTab.addAll(noChangeTab)
        tabTexts.forEachIndexed { index, text ->
            val tab = TextView(context)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tab.isSingleLine = true
            tab.text = text
            tab.setOnClickListener { switchMenu(index) }
            tabMenuView.addView(tab, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            tabColor(index, false)
        }
        popupViews.forEach {
            it.visibility = View.GONE
            (it.parent as? ViewGroup)?.removeView(it)
            popupContainer.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * 设置当前展开标签的文字
     *
     * @param isValueNull 未选值时标签不高亮
     */
    fun setTabText(text: String, isValueNull: Boolean) {
        if (currentPosition < 0) return
        (tabMenuView.getChildAt(currentPosition) as TextView).text = text
        noChangeTab[currentPosition] = isValueNull
    }

    fun setOnPopupMenuShow(listener: (Int) -> Unit) {
        onPopupMenuShow = listener
    }

    fun isShowing(): Boolean = currentPosition >= 0

    /**
     * @param isValueNull 未选值时标签不再高亮; 选了值的高亮由 setTabText 标记, 关闭时保留
     */
    fun closeMenu(isValueNull: Boolean) {
        if (currentPosition < 0) return
        if (isValueNull) noChangeTab[currentPosition] = true
        popupViews[currentPosition].visibility = View.GONE
        tabColor(currentPosition, false)
        popupContainer.visibility = View.GONE
        currentPosition = -1
    }

    private fun switchMenu(position: Int) {
        if (currentPosition == position) {
            closeMenu(noChangeTab[position])
            return
        }
        if (currentPosition >= 0) closeMenu(noChangeTab[currentPosition])
        currentPosition = position
        popupViews[position].visibility = View.VISIBLE
        popupContainer.visibility = View.VISIBLE
        tabColor(position, true)
        onPopupMenuShow?.invoke(position)
    }

    private fun tabColor(position: Int, open: Boolean) {
        val tab = tabMenuView.getChildAt(position) as TextView
        val highlight = open || !noChangeTab[position]
        tab.setTextColor(ContextCompat.getColor(context, if (highlight) R.color.primary else R.color.fontDark))
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()
}
