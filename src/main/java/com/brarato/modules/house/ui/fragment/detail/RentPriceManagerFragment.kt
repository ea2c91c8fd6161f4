/*
 * Loads rent settings for one house, room or building, builds the form from the response, and
 * saves the edited values back. The four ids read from the arguments make up params. params is the
 * GET query and is also merged into the saved values, so both requests address the same resource.
 */
package com.brarato.modules.house.ui.fragment.detail

import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.TitleBar
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.ui.form.create.CreateRentPriceManagerForm
import com.brarato.ui.fragment.BaseFormWithTitleFragment
import io.reactivex.functions.Consumer

/**
 * 租金设置：读取一套房源（或房间、楼栋）的押金、租期、付款方式与各付款周期的租金（GET rent-prices），
 * 编辑后保存（POST rent-prices）；合同与预定表单按同一资源读取租金。
 * arguments: houseId, roomId, buildingId, bizType (Int)。
 */
class RentPriceManagerFragment : BaseFormWithTitleFragment<Any, BasePresenter<Any>>() {

    /**
     * Built once on first use. Absent arguments or keys give 0 for that id.
     */
    private val params by lazy {
        hashMapOf<String, Any>("houseId" to arg("houseId"), "roomId" to arg("roomId"), "buildingId" to arg("buildingId"), "bizType" to arg("bizType"))
    }

    private fun arg(key: String) = arguments?.getInt(key) ?: 0

    override fun createPresenter(): BasePresenter<Any>? = null

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.defaultGrayStyle(context, "", "租金设置", "", null)
        // Back closes the whole activity rather than popping, since this fragment is the
        // activity's root.
        titleBar.setLeftImageResource(R.drawable.back_icon).setLeftClickListener { activity?.finish() }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        setNextButton("保存")
        BaseHttpMethod.getInstance().create(HouseService::class.java).getRentPrice(params)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<RentPriceResponse> {
                    // Rows appear only after the GET succeeds; this fragment is handed to the form
                    // builder along with the response.
                    CreateRentPriceManagerForm.create(form, it, this)
                }))
    }

    override fun clickNext() {
        if (form.extIsNotValid()) return
        // params is merged last, so the four ids override any same-named keys the form returned.
        form.getValue(true).compose(bindToLifecycle()).subscribe { values ->
            values.putAll(params)
            // Saving shows a progress indicator, unlike the load. On success the host activity
            // finishes, not just this fragment.
            BaseHttpMethod.getInstance().create(HouseService::class.java).updateRentPrice(values)
                    .execute(this, CommonSubscribe.newInstance(Consumer<RentPriceResponse> {
                        showMsg("保存成功")
                        activity?.finish()
                    }))
        }
    }
}
