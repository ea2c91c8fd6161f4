/*
 * Shows one customer's detail screen. It loads the customer record and the follow-up list through
 * the presenter on every resume, and pull-to-refresh reloads only the list. Action buttons are
 * shown or hidden by the user's permission codes. Booking and signing first open the house search;
 * its result comes back through EventBus, gets the customer's name and phone merged in, and starts
 * contract creation. The screen registers with EventBus in viewDidCreated and unregisters in
 * onDestroy. customerData stays null until the presenter's customerInfo callback arrives.
 */
package com.brarato.modules.customer.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.base.mvp.BasePresenter
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.widget.TitleBar
import com.brarato.common.UserManager
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.loadUrl
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.customer.service.event.CustomerStatusChangeEvent
import com.brarato.modules.customer.service.presenter.WithLookDetailPresenter
import com.brarato.modules.customer.service.presenter.view.WithLookDetailView
import com.brarato.modules.customer.ui.adapter.FollowUpListAdapter
import com.brarato.modules.house.ui.activity.SearchHouseActivity
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.permission.ContractPermission

import kotlinx.android.synthetic.main.activity_with_look_detail_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.makeCall
import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class WithLookDetailActivity : BaseMvpActivity<WithLookDetailView, BasePresenter<WithLookDetailView>>(), WithLookDetailView, SpringView.OnFreshListener {

    /**
     * Read from the Long extra "customerId" and narrowed to Int, so an extra of 42L becomes 42; it
     * is 0 when the extra is absent.
     */
    private var customerId: Int = 0
    private lateinit var followUpListAdapter: FollowUpListAdapter
    private lateinit var present: WithLookDetailPresenter
    private lateinit var emptyView: View
    /**
     * Set only by customerInfo. The give-up, call and preData paths check it for null, and the
     * text fill uses safe calls.
     */
    private var customerData: CustomerInfo? = null
    /**
     * This is the same list instance the adapter holds, so followList refills it in place and
     * notifies the adapter instead of swapping lists.
     */
    private val followUps = ArrayList<FollowUpInfoResponse>()

    override fun createPresenter(): BasePresenter<WithLookDetailView> {
        // Keeps a typed reference for presenter-specific calls; the base class receives the same
        // object.
        present = WithLookDetailPresenter(this, this, this)
        return present
    }

    override fun onResume() {
        super.onResume()
        // Both loads run on every resume, so returning from the edit or contract screens refetches
        // the record and the list.
        present.getCustomerInfo(customerId)
        present.getFollowList(customerId)
    }

    override fun viewDidCreated() {
        // Must happen before any search result can be posted; it is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        customerId = intent.getLongExtra("customerId", 0).toInt()
        initTitleBar()
        initEmptyView()
        initRecycleView()
        checkPermission()
    }

    private fun initTitleBar() {
        // The edit action passes whatever customerData holds at tap time, which is still null if
        // the record hasn't loaded yet.
        val action = title_bar.defaultGrayStyle(this, "", "带看详情", "编辑", TitleBar.TitleBarAction {
            startActivity(
                    intentFor<EditCustomerActivity>(
                            "customer" to customerData
                    )
            )
        })
        val view = title_bar.getViewByAction(action) as TextView
        // The edit action's view is hidden unless the user holds "FMPOTENTIAL_E".
        if (!UserManager.getInstance().hasPermission("FMPOTENTIAL_E")) {
            view.visibility = View.GONE
        }
        title_bar.setLeftImageResource(R.drawable.back_icon).setLeftClickListener(View.OnClickListener { finish() })
    }

    private fun initEmptyView() {
        // Inflated against the list's parent for layout params but not attached; the adapter
        // attaches it in followList when the list is empty.
        emptyView = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
    }

    private fun initRecycleView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        // A pull gesture on this container calls onRefresh through the listener set on the next
        // line.
        springView_content.type = SpringView.Type.FOLLOW
        springView_content.setListener(this)
        springView_content.header = DefaultHeader(this)
        followUpListAdapter = FollowUpListAdapter(R.layout.item_follow_up, followUps)
        recyclerView.adapter = followUpListAdapter
    }

    @OnClick(R.id.btn_book, R.id.btn_sign, R.id.btn_follow_up, R.id.btn_give_up, R.id.img_call_phone)
    fun onViewClicked(view: View) {
        when (view.id) {
            // Booking and signing both go through the house search first; the chosen searchType
            // comes back in the EventBus result and selects the branch there.
            R.id.btn_book//预定
            -> toSearchHouse(5)
            R.id.btn_sign//签约
            -> toSearchHouse(4)
            R.id.btn_follow_up//跟进
            -> present.followUp(customerId, main)
            R.id.btn_give_up//放弃客户
            -> if (customerData != null) present.giveUpFollow(customerData!!.recourceType, customerId)
            R.id.img_call_phone//打电话
            -> if (customerData != null) {
                if (EmptyUtils.isEmpty(customerData!!.mobilePhone)) {
                    Toast.makeText(this, "电话号码为空", Toast.LENGTH_SHORT).show()
                } else {
                    // Goes through the permission-checked wrapper, so onOpenPhone runs only once
                    // CALL_PHONE is granted.
                    onOpenPhoneWithPermissionCheck()
                }
            }
        }
    }

//回调方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        // Any other message is ignored.
        if (event.message === EventBusEnum.EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH) {//搜索房屋结束
            // The search result carries no customer identity, so the next line copies firstName
            // and mobilePhone from preData; if customerData is still null the map is empty and
            // both become null.
            val searchHouse = event.`object` as SearchHouseResponse
            (preData().getSerializable("value") as Map<*, *>).let { searchHouse.firstName = it["firstName"] as String?; searchHouse.mobilePhone = it["mobilePhone"] as String? }
            // A searchType other than 5 or 4 falls through with no action.
            when (searchHouse.searchType) {
                5//预定
                -> if (ContractPermission.hasBookPermission()) {
                    // The whole search result travels as a JSON string under the "data" extra.
                    startActivity<ReserveCreateActivity>("data" to Gson().toJson(searchHouse))
                } else {
                    Toast.makeText(this@WithLookDetailActivity, R.string.tip_no_add_book_contract_permission, Toast.LENGTH_SHORT).show()
                }
                4//租客
                -> if (ContractPermission.hasCreateTenantPermission()) {
                    val json = Gson().toJson(searchHouse)
                    ContractAction.create(this, json);//创建
                } else {
                    Toast.makeText(this@WithLookDetailActivity, R.string.tip_no_add_tenant_contract_permission, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Only hides buttons. btn_give_up is handled in customerInfo instead, because its rule depends
     * on recourceType, which isn't known yet.
     */
    private fun checkPermission() {
        if (!UserManager.getInstance().hasPermission("FMCONINFO_A")) {
            btn_sign.visibility = View.GONE
        }

        if (!ContractPermission.hasBookPermission()) {
            btn_book.visibility = View.GONE
        }

        if (!UserManager.getInstance().hasPermission("FMPOTENTIAL_U")) {
            btn_follow_up.visibility = View.GONE
        }

    }


    override fun buildView(): Int {
        return R.layout.activity_with_look_detail_layout
    }

    /**
     * searchFrom is always 2 from this screen; searchType is echoed back in the search result.
     */
    private fun toSearchHouse(searchType: Int) {
        startActivity(
                intentFor<SearchHouseActivity>(
                        "searchType" to searchType,
                        "searchFrom" to 2
                )
        )
    }

    /**
     * The customer's fullName is stored under the key "firstName". A HashMap is Serializable,
     * which lets the event handler read it back with getSerializable.
     */
    private fun preData(): Bundle {
        val map = HashMap<String, String?>()
        if (customerData != null) {
            map["firstName"] = customerData!!.fullName
            map["mobilePhone"] = customerData!!.mobilePhone
        }
        return bundleOf("value" to map)
    }

    override fun customerInfo(customerInfo: CustomerInfo) {
        customerData = customerInfo
        if (customerData != null) {
            // recourceType 1 needs "FMPOTENTIAL_F" and any other value needs "FMPOTENTIAL_T". This
            // code only ever makes the button visible and never hides it again.
            if (customerData!!.recourceType == 1) {
                if (UserManager.getInstance().hasPermission("FMPOTENTIAL_F")) {
                    btn_give_up.visibility = View.VISIBLE
                    btn_give_up.text = "放弃"
                }
            } else {
                if (UserManager.getInstance().hasPermission("FMPOTENTIAL_T")) {
                    btn_give_up.visibility = View.VISIBLE
                    btn_give_up.text = "转为私客"
                }
            }
        }
        fillCustomerInfo()
    }

    private fun fillCustomerInfo() {
        //客户状态
        when (customerData?.demandState) {
            1 -> {
                tv_status.text = "正常"
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.contractMoveIn))
            }
            2 -> {
                tv_status.text = "急求"
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.contractReserve))
            }
            3 -> {
                tv_status.text = "暂缓"
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.contractRent))
            }
            4 -> {
                tv_status.text = "无效"
                tv_status.setTextColor(ContextCompat.getColor(this, R.color.contractMoveOut))
            }

            else -> {
                tv_status.text = "未知"
            }
        }


        var minPriceString = "未填";
        var maxPriceString = "未填";

        val minPrice = customerData?.demandStartPrice
        val maxPrice = customerData?.demandEndPrice
        var demandDistrict: String? = customerData?.demandDistrict

        // A zero price shows the placeholder. For example, start 0f and end 3000f give
        // "¥底价未填-高价3000.0".
        if (minPrice != 0f) {
            minPriceString = minPrice.toString()
        }

        if (maxPrice != 0f) {
            maxPriceString = maxPrice.toString()
        }

        // An empty or missing district is replaced by the placeholder text.
        if (EmptyUtils.isEmpty(demandDistrict)) {
            demandDistrict = "商圈未填"
        }

        if (customerData != null) {
            // The avatar is loaded only once a record exists.
            avatar.loadUrl(customerData!!.photoUrlFull)
        }

        tv_name.text = if (EmptyUtils.isNotEmpty(customerData?.fullName)) {
            customerData?.fullName
        } else {
            "姓名未填"
        }
        tv_phone.text = customerData?.mobilePhone
        tv_content.text = String.format("¥底价%s-高价%s | %s", minPriceString, maxPriceString, demandDistrict.toString())
    }

    override fun followList(follows: MutableList<FollowUpInfoResponse>) {
        // Stops the pull-to-refresh animation before the data is swapped.
        springView_content.onFinishFreshAndLoad()
        followUps.clear()
        if (follows.isNotEmpty()) {
            // Reverses the presenter's list in place, so the caller's list is mutated too; the
            // displayed order is the reverse of what the presenter delivered.
            follows.reverse()
        }
        followUps.addAll(follows)
        if (followUps.isEmpty()) {
            // Attached only when there is nothing to show.
            followUpListAdapter.setEmptyView(emptyView)
        }
        followUpListAdapter.notifyDataSetChanged()
    }

    override fun giveUpSucceed() {
        // Posts the status change to Bus subscribers before closing this screen.
        Bus.send(CustomerStatusChangeEvent())
        finish()
    }

    override fun onRefresh() {
        // Unlike onResume, a refresh reloads only the follow-up list and leaves the customer
        // record as it is.
        present.getFollowList(customerId)
    }

    override fun onLoadmore() {

    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    internal fun onOpenPhone() {
        if (customerData != null) {
            // A null phone number skips the call silently.
            customerData!!.mobilePhone?.let { makeCall(it) }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in viewDidCreated so the destroyed screen no longer receives
        // search results.
        EventBus.getDefault().unregister(this)
    }
}
