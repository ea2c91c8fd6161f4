/*
 * Account ("mine") page fragment. Once its view exists it wires the entry listeners, asks
 * MinePresenter for account info and subscribes to account-change events on the app bus. The
 * wallet, bill, device and meter entries first check a permission through UserManager and show an
 * error string when it is missing. The other entries start their activity directly. The presenter
 * reports back through showUserInfo and showCompanyIconLight. The bus subscription lives from
 * viewDidCreated until onDestroyView, where it is unregistered.
 */
package com.brarato.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.brarato.R
import com.brarato.base.ui.BaseMvpFragment
import com.brarato.base.utils.Bus
import com.brarato.base.utils.registerInBus
import com.brarato.base.utils.ext.showError
import com.brarato.common.UserManager
import com.brarato.ext.loadUrl
import com.brarato.ext.onClick
import com.brarato.modules.device.ui.activity.MineDeviceActivity
import com.brarato.modules.usercenter.service.presenter.MinePresenter
import com.brarato.modules.usercenter.service.presenter.view.MineView
import com.brarato.modules.usercenter.ui.activity.MineAboutActivity
import com.brarato.modules.usercenter.ui.activity.MineAccountManagerActivity
import com.brarato.modules.usercenter.ui.activity.MineFeedBackActivity
import com.brarato.modules.usercenter.ui.activity.PurchaseServiceActivity
import com.brarato.modules.wallet.ui.activity.DirectTradeActivity
import com.brarato.service.entity.event.ModifyAccountEvent
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.ui.widget.CustomListItem
import com.brarato.ui.widget.PayBarCodeDialog

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.startActivity

class MineFragment : BaseMvpFragment<MineView, MinePresenter>(), MineView {
    override fun buildView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_mine_layout, container, false)
    }

    /**
     * All three steps look up views through requireView, so they must run here, after the view is
     * created, and not earlier.
     */
    override fun viewDidCreated() {
        initView()
        getUserInfo()
        initObservable()
    }

    private fun initView() {

        /*二维码*/
        requireView().findViewById<ImageView>(R.id.qrCodeBtn).setOnClickListener {
            PayBarCodeDialog(context).show()
        }

        //企业状态图标
        requireView().findViewById<ImageView>(R.id.tag_01).imageAlpha = 0x66
        requireView().findViewById<ImageView>(R.id.tag_02).imageAlpha = 0x66
        requireView().findViewById<ImageView>(R.id.tag_03).imageAlpha = 0x66
        requireView().findViewById<ImageView>(R.id.tag_04).imageAlpha = 0x66

        /*账户管理*/
        requireView().findViewById<ConstraintLayout>(R.id.cons_mine).setOnClickListener {
            context.startActivity<MineAccountManagerActivity>()
        }
        /*购买服务*/
        requireView().findViewById<LinearLayout>(R.id.ll_purchase_service).onClick {
            context.startActivity<PurchaseServiceActivity>()
        }
        /*收入钱包*/
        requireView().findViewById<TextView>(R.id.ll_wallte).setOnClickListener {
            // A wallet tap starts no screen here. It only asks the presenter for the wallet state.
            if (UserManager.getInstance().hasPermission("WALLET_R")){
                mPresenter.getWalletState()
            }else{
                showError(R.string.tip_no_wallet_permission)
            }
        }
        /*交易账单*/
        requireView().findViewById<TextView>(R.id.ll_bill).setOnClickListener {
            // The bill list is gated by the same WALLET_R permission as the wallet entry, and it
            // shows the same error.
            if (UserManager.getInstance().hasPermission("WALLET_R")){
                context.startActivity<DirectTradeActivity>()
            }else{
                showError(R.string.tip_no_wallet_permission)
            }
        }
        /*设备管理*/
        requireView().findViewById<TextView>(R.id.ll_device).setOnClickListener {
            if (UserManager.getInstance().hasPermission("DEVICE_R")){
                context.startActivity<MineDeviceActivity>()
            }else{
                showError(R.string.tip_no_device_review_permission)
            }

        }
        /*抄表计量*/
        requireView().findViewById<TextView>(R.id.ll_meter).setOnClickListener {
            // Like the wallet entry, the meter entry goes through the presenter rather than
            // starting an activity.
            if (UserManager.getInstance().hasPermission("COST_R")){
                getMeterType()
            }else{
                showError(R.string.tip_no_meter_record_permission)
            }
        }
        /*意见反馈*/
        requireView().findViewById<CustomListItem>(R.id.item_advice).setOnClickListener {
            context.startActivity<MineFeedBackActivity>()
        }
        /*关于我们*/
        requireView().findViewById<CustomListItem>(R.id.item_about_us).setOnClickListener {
            context.startActivity<MineAboutActivity>()
        }
        /*应用设置*/
        requireView().findViewById<CustomListItem>(R.id.item_settings).setOnClickListener {
            // The settings item opens the same account-manager screen as the profile header.
            context.startActivity<MineAccountManagerActivity>()
        }
    }

    //获取用户信息,更新界面
    private fun getUserInfo() {
        mPresenter.getAccountInfo()
    }

    //获取抄表类型
    private fun getMeterType() {
        mPresenter.getMeterType()
    }

    //接收修改个人信息的通知，更新界面
    private fun initObservable() {
        // Each ModifyAccountEvent re-requests the account info, so the name and avatar refresh
        // after they are edited on another screen.
        val disposable = Bus.bus.ofType(ModifyAccountEvent::class.java).subscribe {
            getUserInfo()
        }
        // Registered under this fragment, which is the key that onDestroyView passes to
        // Bus.unregister.
        disposable.registerInBus(this)
    }

    override fun createPresenter(): MinePresenter {
        return MinePresenter(context, this, this)
    }

    /**
     * 更新个人信息
     */
    override fun showUserInfo(infoResponse: UserInfoZipResponse?) {
        // A null response leaves the name and avatar as they were. A null photoFull sets the name
        // but keeps the current avatar.
        infoResponse?.let {
            requireView().findViewById<TextView>(R.id.txt_name).text = it.userInfoResponse.userName
            val photoFull = it.userInfoResponse.photoFull
            if (photoFull != null) {
                requireView().findViewById<CircleImageView>(R.id.img_avatar).loadUrl(photoFull)
            }
        }
    }

    /**
     * 更新公司状态是否有效
     */
    override fun showCompanyIconLight() {
        requireView().findViewById<ImageView>(R.id.tag_01).imageAlpha = 0xFF
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with registerInBus in initObservable. A view created again later subscribes
        // anew through viewDidCreated, so only one subscription is active per view.
        Bus.unregister(this)
    }
}
