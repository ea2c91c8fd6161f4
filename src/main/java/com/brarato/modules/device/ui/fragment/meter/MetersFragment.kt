/*
 * Hosts a pager with one MeterListFragment tab per meter type from the arguments, titled with each
 * type's meterName, on top of the estate list base. The title bar opens the tenement type choice,
 * goes back, starts a meter search for the current tab's type, or opens a status filter popup. The
 * stored "meterStatus" value is set to 0 whenever tabs are built and is removed by resetSp. The
 * popup handle is kept so the popup can be closed when the view is destroyed.
 */
package com.brarato.modules.device.ui.fragment.meter

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.fragment.app.Fragment

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.SharedPreferencesUtils
import com.brarato.base.widget.TitleBar
import com.brarato.base.widget.popupwindow.PopupWindowManager
import com.brarato.enumpackage.MeterTypeNum
import com.brarato.enumpackage.SearchTypeEnum
import com.brarato.modules.device.ui.fragment.BaseEstateListFragment
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.api.ContentService
import com.brarato.service.entity.bean.MeterTypeBean
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.HouseCountResponse
import com.brarato.service.entity.response.SlideContentResponse
import com.brarato.ui.activity.SearchActivity
import com.brarato.ui.popupwindow.PopMeterStatus

import io.reactivex.Observable

class MetersFragment : BaseEstateListFragment() {
    private var popupWindow: PopupWindow? = null
    /**
     * Titles and tab fragments are both built from this list, so both stay empty unless initBundle
     * has filled it first.
     */
    private var meterTypes: List<MeterTypeBean> = mutableListOf()

    override fun resetSp() {
        SharedPreferencesUtils.remove(context, "meterStatus")
    }

    override fun setViewpagerTitleDataList(): Array<String> {
        // Titles and fragments map the same list in the same order, so title i always labels
        // fragment i.
        return meterTypes.map { v -> v.meterName }.toTypedArray()
    }

    override fun createFragments(): MutableList<Fragment> {
        // Each rebuild of the tabs resets the stored status to 0.
        SharedPreferencesUtils.put(getContext(), "meterStatus", 0)
        return meterTypes.map { v -> MeterListFragment.newInstance(v.meterType) }.toMutableList()
    }

    override fun initBundle() {
        if (arguments?.containsKey("meterType") == true) {
            // Under this key the arguments hold a list of MeterTypeBean, unlike the single Int
            // that MeterListFragment reads under the same name.
            meterTypes = arguments?.get("meterType") as List<MeterTypeBean>
        }
    }

    override fun setHouseCountObservable(): Observable<HouseCountResponse> {
        return BaseHttpMethod.getInstance().create(HouseService::class.java).housesCount
    }

    override fun setEstatesObservable(): Observable<CommonResponse<SlideContentResponse>> {
        // The estate list is requested for the current business type, sent as its typeId string.
        return BaseHttpMethod.getInstance().create(ContentService::class.java).getHouseEstates(houseBizTypeEnum.typeId.toString())
    }

    override fun makeIcon(titleBar: TitleBar, resId: Int) {
        titleBar.setCenterRightImageResource(resId)
    }

    override fun setTenementTypeTitle(titleBar: TitleBar, titleName: String) {
        titleBar.setTitle(titleName)
    }

    override fun setTitleBar(titleBar: TitleBar) {
        titleBar.setOnTitleClickListener(View.OnClickListener { onClickTenementType() }).setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { context.onBackPressed() })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_search) {
                    override fun performAction(view: View) {
                        // The title of the current page is matched against four fixed names, and
                        // any other meterName gives METER_TYPE_NULL.
                        val searchType: MeterTypeNum = when (mTitleDataList[mViewPager.currentItem]) {
                            "电" -> MeterTypeNum.METER_TYPE_ELE
                            "煤" -> MeterTypeNum.METER_TYPE_GAS
                            "热水" -> MeterTypeNum.METER_TYPE_HOT_WATER
                            "冷水" -> MeterTypeNum.METER_TYPE_CODE_WATER
                            else -> MeterTypeNum.METER_TYPE_NULL
                        }
                        val bundle = Bundle()
                        bundle.putSerializable("searchType", SearchTypeEnum.SEARCH_METER_RECORDER)
                        bundle.putSerializable("meterType", searchType)
                        // Passing the business type keeps the search on the same type as the
                        // estate list.
                        bundle.putSerializable("bizType", houseBizTypeEnum)
                        skipActivity(SearchActivity::class.java, bundle)
                    }
                })
                .addAction(object : TitleBar.ImageAction(R.drawable.icon_filter) {
                    override fun performAction(view: View) {
                        showMeterFilterPopWindow()
                    }
                })
    }

    /**
     * 筛选弹窗
     */
    private fun showMeterFilterPopWindow() {
        // The popup spans the full width at the title bar. Keeping the handle lets onDestroyView
        // close it.
        popupWindow = PopupWindowManager.getInstance().showPop(PopMeterStatus()
                , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, titleBar, Gravity.TOP, 0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closing the popup here stops it from outliving the title bar it was anchored to.
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * 表计是否需要全部、未创建之分
     */
    override fun isListHaveAll(): Boolean {
        return true
    }
}
