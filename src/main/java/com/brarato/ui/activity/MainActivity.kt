/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments in one container, a
 * release button that opens a MoreWindow, and a back key that needs two presses to quit.
 * viewDidCreated wires everything once the view exists. It registers with the greenrobot EventBus
 * and the app's Rx Bus, paints the tab bar with Home selected and adds only the workbench
 * fragment, then may show a notification or promotion dialog. Tab taps go through onClick, which
 * pairs hideOrShowFragment with hideOrShowButton, while tempFragment and mTempImageView remember
 * the current tab so repeated taps change nothing. ActivityEvent posts are handled in
 * onEventMainThread, which checks the user's permissions before opening a creation or search
 * screen, and onDestroy undoes both bus registrations.
 */
package com.brarato.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.Bus
import com.brarato.base.utils.SharedPreferencesUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.utils.registerInBus
import com.brarato.common.UserManager
import com.brarato.enumpackage.BurialPointEnum
import com.brarato.enumpackage.ContractActionEnum
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.ext.findColor
import com.brarato.ext.onClick
import com.brarato.ext.setVisible
import com.brarato.modules.contract.new_contract.activity.ReserveCreateActivity
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.contract.ui.activity.OwnerActivity
import com.brarato.modules.customer.ui.activity.CreateCustomerActivity
import com.brarato.modules.customer.ui.activity.HouseDevelopEditActivity
import com.brarato.modules.house.ui.activity.CreateBuildingActivity
import com.brarato.modules.house.ui.activity.CreateEntireHouseActivity
import com.brarato.modules.house.ui.activity.CreateSharedHouseActivity
import com.brarato.modules.house.ui.activity.SearchHouseActivity
import com.brarato.modules.house.ui.fragment.typenew.HouseWithFilterFragment
import com.brarato.modules.message.eventbus.MsgCountEvent
import com.brarato.modules.message.ui.fragment.MessageFragment
import com.brarato.modules.promotion.data.api.PromotionApi
import com.brarato.modules.promotion.data.response.ActivityDetailResponse
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.permission.AddAccountPermission
import com.brarato.service.permission.ContractPermission
import com.brarato.service.update.UpgradeChecker
import com.brarato.ui.activity.account.AddAccountActivity
import com.brarato.ui.activity.login.LoginPsdActivity
import com.brarato.ui.fragment.MineFragment
import com.brarato.ui.fragment.home.WorkbenchFragment
import com.brarato.ui.popupwindow.weibo.MoreWindow
import com.brarato.ui.widget.XianYuActivityDialog
import com.brarato.ui.widget.dialog.NoticeSettingDialog
import com.brarato.utils.LocationApi
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_main_layout.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 类的用途：app主页
 */
@SuppressLint("MissingPermission")
class MainActivity : BaseActivity(), View.OnClickListener {
    /**
     * Starts an update check and a location lookup on every creation, including when the system
     * recreates the activity. setImmersive is called before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive()
        super.onCreate(savedInstanceState)

        UpgradeChecker().checkUpdate()

        LocationApi().getLocation()
    }

    override fun buildView(): Int = R.layout.activity_main_layout

    /**
     * The tab fragment currently shown in R.id.frameLayout. hideOrShowFragment compares against it
     * and hides it when another tab is picked. It is null only until initFragments sets it to the
     * workbench.
     */
    private var tempFragment: Fragment? = null
    /**
     * Each tab fragment is created by lazy on first access, so the house, message and mine
     * fragments do not exist until their tab is first chosen.
     */
    private val workbenchFragment: WorkbenchFragment by lazy { WorkbenchFragment() }
    private val houseFragment: HouseWithFilterFragment by lazy { HouseWithFilterFragment() }
    private val messageFragment: MessageFragment by lazy { MessageFragment() }
    private val mineFragment: MineFragment by lazy { MineFragment() }
    /**
     * Built on the first release-button tap or, if it was never opened, by the dismiss call in
     * onDestroy.
     */
    private val mMoreWindow: MoreWindow by lazy {
        MoreWindow(this)
    }

    /*=================*
     *  MVP methods    *
     *=================*/
    override fun viewDidCreated() {
        // Registration comes before the views are set up so that ActivityEvent posts reach
        // onEventMainThread for the activity's whole life. onDestroy unregisters it.
        EventBus.getDefault().register(this)
        initBusObservable()
        whetherIsDemoAccount()
        initView()
        // The tab bar and the container both start on Home: initBottomImages selects mHomeIv and
        // initFragments shows workbenchFragment, so the two trackers agree from the start.
        initBottomImages()
        initFragments()

        checkNotifySetting()
        checkPromotion()
    }

    private fun checkNotifySetting() {
        //检查通知权限
        val notification = NotificationManagerCompat.from(this)
        val isEnabled = notification.areNotificationsEnabled()
        if (isEnabled) { //允许推送
            // Clearing the counter means that if notifications are turned off again, the next
            // check starts from 0 and the dialog shows at once.
            SharedPreferencesUtils.remove(this, "noticeCount")
        } else {
            val currentTip = SharedPreferencesUtils.get(this, "noticeCount", 0) as Int
            val listTip = currentTip + 1
            // While notifications stay off, this shows the dialog on the 1st, 6th, 11th and later
            // checks in that pattern. A stored 0 becomes 1 (1 % 5 == 1, dialog), 2 to 5 stay
            // silent, then a stored 5 becomes 6 and the dialog shows again.
            if (listTip % 5 == 1) {
                NoticeSettingDialog(this).show()
            }
            SharedPreferencesUtils.put(this, "noticeCount", listTip)
        }
    }

    private fun checkPromotion() {
        // Asks for promotion details without a progress indicator. The response is acted on only
        // when btnFlag is 1.
        val observable = BaseHttpMethod.getInstance().create(PromotionApi::class.java).getPromotionDetail()
        val subscriber = CommonSubscribe.newInstanceWithOutProgress<ActivityDetailResponse>(Consumer {
            if (it.btnFlag == 1) {
                val currentTip = SharedPreferencesUtils.get(this, "promotionTip9", 0) as Int
                // Only a non-negative stored count advances. With a negative count the dialog
                // never shows and the count stays as it is.
                if (currentTip >= 0) {
                    val listTip = currentTip + 1
                    // Same cadence as the notification prompt: counts 1, 6 and 11 show the dialog.
                    // Unlike noticeCount, this key is not cleared here, so it keeps counting
                    // across launches.
                    if (listTip % 5 == 1) {
                        XianYuActivityDialog(this).show()
                    }
                    SharedPreferencesUtils.put(this, "promotionTip9", listTip)
                }
            }
        })
        execute(observable, this, subscriber)
    }

    private fun initBusObservable() {
        // Any count other than 0, negative values included, shows the unread badge on the message
        // tab.
        val subscribe = Bus.bus.ofType(MsgCountEvent::class.java).subscribe(Consumer<MsgCountEvent> {
            if (it.count == 0) {//没未读消息
                mMessageNotice.setVisible(false)
            } else {
                mMessageNotice.setVisible(true)
            }
        })
        // The same activity passed here is handed to Bus.unregister in onDestroy.
        subscribe.registerInBus(this)
    }

    /**
     * 判断是否是演示账户,是:显示退出按钮
     */
    private fun whetherIsDemoAccount() {
        if (UserCache.isDemo()) {
            mDemoLogoutTv.setVisible(true)
        } else {
            mDemoLogoutTv.setVisible(false)
        }
    }

    /**
     * The tab icon currently highlighted. hideOrShowButton skips all repainting when it is given
     * this same view.
     */
    private var mTempImageView: ImageView? = null

    private fun initBottomImages() {
        // mTempImageView is still null here, so hideOrShowButton sees a different view and
        // repaints all four tabs with Home selected. The assignment below repeats what
        // hideOrShowButton already stored.
        hideOrShowButton(mHomeIv)
        mTempImageView = mHomeIv
    }

    private fun initFragments() {
        // Only the workbench is added up front. Other tabs are built lazily on their first visit.
        // Tabs that the fragment manager restored when the screen was recreated are removed first.
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }.forEach { transaction.remove(it) }
        transaction.add(R.id.frameLayout, workbenchFragment).commit()
        tempFragment = workbenchFragment
    }

    private fun initView() {
        // The five bottom cells and the demo logout text share one listener, onClick, which
        // dispatches by view id.
        mHomeVg.onClick(this)
        mHouseVg.onClick(this)
        mReleaseVg.onClick(this)
        mMessageVg.onClick(this)
        mMineVg.onClick(this)
        mDemoLogoutTv.onClick(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mHomeVg -> {
                changeToHomeFragment()
                hideOrShowButton(mHomeIv)
            }

            R.id.mHouseVg -> {
                changeToHouseFragment()
                hideOrShowButton(mHouseIv)
            }

            R.id.mReleaseVg -> {
                // The release button only opens the window. It changes neither the shown fragment
                // nor the highlighted tab.
                showMoreWindow(v)
            }

            R.id.mMessageVg -> {
                changeToMessageFragment()
                hideOrShowButton(mMessageIv)
            }

            R.id.mMineVg -> {
                changeToSettingFragment()
                hideOrShowButton(mMineIv)
            }

            R.id.mDemoLogoutTv -> {
                logoutDemo()
            }
            else -> {

            }
        }
    }

    private fun showMoreWindow(v: View) {
        mMoreWindow.showMoreWindow(v)
    }

    private fun logoutDemo() {
        // The login screen opens only after the logout request succeeds. NEW_TASK together with
        // CLEAR_TASK drops every activity in the task, this one included, so back cannot return
        // here.
        UserManager.getInstance().logout().subscribe(CommonSubscribe.newInstance(Consumer<ResponseBody> {
            startActivity(AnkoInternals.createIntent(this, LoginPsdActivity::class.java, arrayOf()).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            })
        }))
    }

    /**
     * 进入home页
     */
    private fun changeToHomeFragment() {
        // The home, house and message tabs set a white background, while the mine tab alone
        // switches to mine_top_bg. Each tab switch sets it again.
        contentView.setBackgroundResource(R.color.white)
        // The analytics event is logged even when the tab is already showing, because
        // hideOrShowFragment only checks for a repeat afterward.
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_HOME.id)
        hideOrShowFragment(workbenchFragment)
    }

    /**
     * 进入房源页
     */
    private fun changeToHouseFragment() {
        contentView.setBackgroundResource(R.color.white)
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_HOUSING.id)
        hideOrShowFragment(houseFragment)
    }

    /**
     * 进入消息页
     */
    private fun changeToMessageFragment() {
        contentView.setBackgroundResource(R.color.white)
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_REPAIR.id)
        hideOrShowFragment(messageFragment)
    }

    /**
     * 进入“我的”页
     */
    private fun changeToSettingFragment() {
        contentView.setBackgroundResource(R.drawable.mine_top_bg)
        MobclickAgent.onEvent(this, BurialPointEnum.NAV_MINE.id)
        hideOrShowFragment(mineFragment)
    }

    /**
     * 隐藏或展现fragment
     */
    private fun hideOrShowFragment(fragment: Fragment) {
        // A tap on the tab already showing commits no transaction.
        if (fragment != tempFragment) {
            // On a first visit the fragment was never added, so the current tab is hidden and the
            // new one is added to the container. Hidden fragments stay in the fragment manager and
            // keep their views.
            if (!(fragment.isAdded)) {
                if (tempFragment != null) {
                    supportFragmentManager
                            .beginTransaction()
                            .remove(fragment)
                            .commitAllowingStateLoss()

                    // commitAllowingStateLoss lets the change go through even after the activity
                    // state has been saved. The trade-off is that such a change may be lost if the
                    // activity is later restored.
                    supportFragmentManager
                            .beginTransaction()
                            .hide(tempFragment!!)
                            .add(R.id.frameLayout, fragment)
                            .commitAllowingStateLoss()
                }
            } else {
                // On later visits the code only hides the current tab and shows the stored one, so
                // no fragment is rebuilt.
                if (tempFragment != null) {
                    supportFragmentManager
                            .beginTransaction()
                            .hide(tempFragment!!)
                            .show(fragment)
                            .commitAllowingStateLoss()
                }
            }
            tempFragment = fragment
        }
    }

    /**
     * 按钮操作
     */
    private fun hideOrShowButton(imageView: ImageView) {
        // Every call repaints all four tabs: the chosen one gets its _p icon and fontDark text,
        // and the rest get _n icons and fontLight. For example, tapping house sets mHouseIv to
        // ic_tabbar_house_p and sets home, message and mine to their _n icons.
        if (imageView != mTempImageView) {
            mHomeIv.setImageResource(if (imageView == mHomeIv)
                R.drawable.ic_tabbar_home_p
            else
                R.drawable.ic_tabbar_home_n)

            mHomeTv.setTextColor(if (imageView == mHomeIv)
                findColor(this, R.color.fontDark)
            else
                findColor(this, R.color.fontLight))

            mHouseIv.setImageResource(if (imageView == mHouseIv)
                R.drawable.ic_tabbar_house_p
            else
                R.drawable.ic_tabbar_house_n)

            mHouseTv.setTextColor(if (imageView == mHouseIv)
                findColor(this, R.color.fontDark)
            else
                findColor(this, R.color.fontLight))
            mMessageIv.setImageResource(if (imageView == mMessageIv)
                R.drawable.ic_tabbar_news_p
            else
                R.drawable.ic_tabbar_news_n)

            mMessageTv.setTextColor(if (imageView == mMessageIv)
                findColor(this, R.color.fontDark)
            else
                findColor(this, R.color.fontLight))

            mMineIv.setImageResource(if (imageView == mMineIv)
                R.drawable.ic_tabbar_me_p
            else
                R.drawable.ic_tabbar_me_n)

            mMineTv.setTextColor(if (imageView == mMineIv)
                findColor(this, R.color.fontDark)
            else
                findColor(this, R.color.fontLight))

            mTempImageView = imageView
        }
    }

    /*=====================*
     * EventBus methods    *
     *=====================*/

    /**
     * 接收EventBus，切换页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ActivityEvent) {
        // Each EVENTBUS_WINDOW_ branch follows one pattern. It logs an analytics event and checks
        // one permission, then either opens a screen or shows an error, and it dismisses
        // mMoreWindow in both cases.
        when (event.message) {
            EventBusEnum.EVENTBUS_WINDOW_RENT_ENTIRE -> {
                //整租
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RENT_WHOLE.id)
                // Entire-house, shared-house and building creation all check the same permission
                // code and show the same error text.
                if (UserManager.getInstance().hasPermission("SPACE_A")) {
                    skipActivity(CreateEntireHouseActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_house_permission)
                }
                mMoreWindow.dismiss()

            }
            EventBusEnum.EVENTBUS_WINDOW_RENT_JOINT -> {
                //合租
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RENT_JOINT.id)
                if (UserManager.getInstance().hasPermission("SPACE_A")) {
                    skipActivity(CreateSharedHouseActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_house_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_BUILDING_SINGLE -> {
                //楼栋
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_SINGLE_BUILDING.id)
                if (UserManager.getInstance().hasPermission("SPACE_A")) {
                    skipActivity(CreateBuildingActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_house_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_OWNER -> {
                //业主
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_CONTRACT_OWNER.id)
                // Owner, tenant and booking open the house search first. The values 3, 4 and 5
                // passed here are the same values the search-finish branch below matches on
                // response.searchType.
                if (UserManager.getInstance().hasPermission("FLCONINFO_A")) {
                    toSearchHouse(3)
                } else {
                    showError(R.string.tip_no_add_owner_contract_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_RENT -> {
                //租客
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_CONTRACT_TENANT.id)
                // Tenant and booking use ContractPermission helpers instead of a permission code
                // string.
                if (ContractPermission.hasCreateTenantPermission()) {
                    toSearchHouse(4)
                } else {
                    showError(R.string.tip_no_add_tenant_contract_permission)
                }
                mMoreWindow.dismiss()
            }


            EventBusEnum.EVENTBUS_WINDOW_RESERVE -> {
                //预定
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_RESERVE.id)
                if (ContractPermission.hasBookPermission()) {
                    toSearchHouse(5)
                } else {
                    showError(R.string.tip_no_add_book_contract_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_CUSTOMER_NEW -> {
                //客户
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_NEW_CUSTOMER.id)
                if (UserManager.getInstance().hasPermission("FMPOTENTIAL_A")) {
                    skipActivity(CreateCustomerActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_customer_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENTBUS_WINDOW_ACCOUNTING -> {
                //记账
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_BOOKKEEPING.id)
                if (AddAccountPermission.hasAddAccountPermission()) {
                    skipActivity(AddAccountActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_account_permission)
                }
                mMoreWindow.dismiss()
            }

            EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH -> {
                // The as cast throws ClassCastException if the event carries anything other than a
                // SearchHouseResponse. This branch does not dismiss mMoreWindow.
                val response = event.`object` as SearchHouseResponse

                val param = Bundle()
                param.putSerializable("searchHouse", response)
                param.putSerializable("actionType", ContractActionEnum.ACTION_CREATE)
                // param is used only by the owner case. Tenant and booking receive the response
                // serialized to JSON with Gson, and any other searchType opens nothing.
                when (response.searchType) {
                    3 -> { //合同类型(业主3；租客4；预定5)
                        skipActivity(OwnerActivity::class.java, param)
                    }

                    4 -> {
                        val predata: String = Gson().toJson(response)
                        ContractAction.create(this, predata)
                    }

                    5 -> {
                        AnkoInternals.internalStartActivity(this, ReserveCreateActivity::class.java,
                                arrayOf("data" to Gson().toJson(response)))
                    }
                }

            }

            EventBusEnum.EVENTBUS_WINDOW_NEWHOUSE -> {
                //新房源
                MobclickAgent.onEvent(this, BurialPointEnum.ADD_NEW_HOUSE.id)
                if (UserManager.getInstance().hasPermission("HOUSEPOTENTIAL_A")) {
                    skipActivity(HouseDevelopEditActivity::class.java)
                } else {
                    showError(R.string.tip_no_add_house_permission)
                }
                mMoreWindow.dismiss()
            }
        }
    }

    //查询房源
    private fun toSearchHouse(searchType: Int) {
        // searchFrom is always 1 from this screen, and searchType is 3, 4 or 5 from the handlers
        // above.
        skipActivity(SearchHouseActivity::class.java,
                bundleOf("searchType" to searchType,
                        "searchFrom" to 1
                ))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key never reaches super.onKeyDown. It always goes to exit(), so leaving this
        // screen with back takes the double press.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit() //调用双击退出函数
            false
        } else super.onKeyDown(keyCode, event)
    }

    private var mExitTime: Long = 0
    private fun exit() {
        // mExitTime starts at 0, so the first press always shows the message and stores time t. A
        // second press before t + 2000 ms quits, while one at t + 2500 shows the message again and
        // restarts the window.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            showMsg("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
            val id = android.os.Process.myPid()
            // Killing the process ends the whole app right after finish, not just this activity.
            android.os.Process.killProcess(id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The window is dismissed before destroy is called, and the two unregister calls below
        // undo the registrations made in viewDidCreated.
        mMoreWindow.dismiss()
        mMoreWindow.destroy()
        EventBus.getDefault().unregister(this)
        Bus.unregister(this)
    }
}
