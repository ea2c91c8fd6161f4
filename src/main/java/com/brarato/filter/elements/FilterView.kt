/*
 * Base for one filter panel shown under a dropdown tab: the subclass layout is inflated into this
 * RelativeLayout on construction, and chained setters configure the title, the current value and
 * two converters. displayValue turns the value into tab text, falling back to toString() and then
 * to the title when no value is set. serverValue turns the value into request parameters, or an
 * empty map when there is no converter. Subclasses emit on valueChangeSubject when the user picks
 * a new value, and DropDownMenuHelper subscribes to that after assigning itself as helper.
 */
package com.brarato.filter.elements

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.brarato.filter.DropDownMenuHelper
import com.brarato.filter.models.Convert
import com.brarato.filter.models.ConvertAllowNull
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

abstract class FilterView<T> protected constructor(context: Context, resourceLayoutId: Int, val filterTag: Int) : RelativeLayout(context) {

    /**
     * Assigned in DropDownMenuHelper.build(); it stays null until then, so subclasses reach it
     * with ?. to close the menu.
     */
    var helper: DropDownMenuHelper? = null

    private var toDisplayValue: Convert<T, String>? = null

    private var currentValue: T? = null

    private var valueToServerConverter: ConvertAllowNull<T, Map<String, Any?>>? = null

    private var mTitle: String = ""

    protected var valueChangeSubject = PublishSubject.create<FilterView<T>>()

    init {
        LayoutInflater.from(context).inflate(resourceLayoutId, this, true)
    }

    /**
     * 获取标题
     */
    val title: String get() = mTitle

    /**
     * 设置选项标题
     * @param title 标题
     */
    fun setTitle(title: String): FilterView<T> {
        this.mTitle = title
        return this
    }

    /**
     * 获取在DropDownMenu中显示的值
     */
    val displayValue: String
        get() {
            // A set value wins: toDisplayValue output if a converter exists, otherwise toString();
            // the title is only the fallback for a null value.
            value?.let {
                toDisplayValue?.let { display ->
                    return display.apply(it)
                } ?: return it.toString()
            }
            return title
        }

    /**
     * The converter is called even when value is null, so it decides which parameters mean "no
     * selection".
     */
    val serverValue: Map<String, Any?>
        get() = valueToServerConverter?.apply(value) ?: HashMap()

    /**
     * 设置选中内容在DropDownMenu中的显示值
     * 默认不设置会调用Value的toString
     */
    fun setDisplayValue(toDisplayValue: Convert<T, String>): FilterView<T> {
        this.toDisplayValue = toDisplayValue
        return this
    }

    fun setDisplayValue(action: (T) -> String): FilterView<T> {
        this.toDisplayValue = object : Convert<T, String> {
            override fun apply(t: T): String = action(t)
        }
        return this
    }

    /**
     * 设置实体转化为服务器可接受数据类型的规则
     */
    fun setValueToServer(valueToServer: ConvertAllowNull<T, Map<String, Any?>>): FilterView<T> {
        this.valueToServerConverter = valueToServer
        return this
    }

    fun setValueToServer(action: (T) -> HashMap<String, Any?>): FilterView<T> {
        this.valueToServerConverter = object : ConvertAllowNull<T, Map<String, Any?>> {
            override fun apply(t: T?): HashMap<String, Any?> = action(t as T)
        }
        return this
    }

    fun getValueToServer():ConvertAllowNull<T, Map<String, Any?>>? {
        return valueToServerConverter
    }

    /**
     * 设置实体对象当前选中值
     */
    fun setValue(value: T?): FilterView<T> {
        this.currentValue = value
        return this
    }

    /**
     * 获取当前选中值
     */
    val value: T? get() = currentValue

    /**
     * 判断新旧两个值是否不同
     */
    fun isValueChange(oldValue: T?, newValue: T?): Boolean {
        // Plain inequality in both branches: two nulls count as unchanged, while a null and a
        // non-null count as changed.
        return if (oldValue != null && newValue != null) {
            oldValue != newValue
        } else {
            oldValue != newValue
        }
    }

    val valueChange: PublishSubject<FilterView<T>> get() = valueChangeSubject

    /**
     * 实体内容变化事件监听
     * @param c Consumer<T>
     */
    fun valueChange(c: Consumer<in FilterView<T>>): FilterView<T> {
        // Each call adds another subscriber; none is replaced.
        valueChangeSubject.subscribe(c)
        return this
    }

    /**
     * 构建新的FilterView
     */
    abstract fun build(): FilterView<T>


    /**
     * 当打开filterView时会被回调
     */
    abstract fun onOpen(): FilterView<T>

}
