/*
 * Loads a contract and its person in parallel, shows them in ContractDetailFragment, and builds
 * the options menu from that data. The fragment reports tab changes to onPageSelected, which
 * decides whether the save entry appears. Until loading finishes, contract is null, the menu stays
 * empty and item clicks fall through to the superclass. Menu actions open the renewal, reset,
 * checkout or history screens with the loaded contract or its ids.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.view.Menu
import android.view.MenuItem
import androidx.core.os.bundleOf
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.billcenter.constant.RentFromWhereEnum
import com.brarato.modules.billcenter.ui.activity.BillRentActivity
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.service.entity.response.ContractInfoZipPersonResponse
import com.brarato.modules.contract.service.entity.response.ContractPersonResponse
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.contract.ui.activity.RenewalContractActivity
import com.brarato.modules.contract.ui.activity.ResetOwnerActivity
import com.brarato.modules.contract.ui.activity.ResetTenantActivity
import com.brarato.modules.contract.ui.fragment.detail.ContractDetailFragment
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.permission.ContractPermission
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/** A contract with its tabs (contract, bills, person) and the actions on it. */
class ContractDetailActivity : BaseActivity(), ContractDetailFragment.PageSelectCallBack {

    private val contractId by lazy { intent.getIntExtra("contractId", 0) }
    /**
     * Set only in showContract. Null means the contract is not loaded yet, and every menu path
     * checks it.
     */
    private var contract: ContractInfoZipPersonResponse? = null
    private var onPersonTab = false

    override fun buildView() = R.layout.activity_contract_detail

    override fun viewDidCreated() {
        setToolbar("合同详情")
        val service = BaseHttpMethod.getInstance().create(ContractService::class.java)
        Observable.zip(service.contractInfo(contractId), service.contractPerson(contractId),
            BiFunction<ContractInfoResponse, ContractPersonResponse, ContractInfoZipPersonResponse> { info, person -> ContractInfoZipPersonResponse(info, person) })
            .execute(this, CommonSubscribe.newInstance(Consumer<ContractInfoZipPersonResponse> { showContract(it) }))
    }

    private fun showContract(zip: ContractInfoZipPersonResponse) {
        contract = zip
        // billType 5 marks an owner contract. It sets the fragment's mode and later picks the
        // reset screen.
        val isOwner = zip.contractInfoResponse.billType == 5
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ContractDetailFragment.newInstance(bundleOf("contractId" to contractId, "isOwner" to isOwner)))
            .commitAllowingStateLoss()
        // Rebuilds the menu, which stays empty until contract is set.
        invalidateOptionsMenu()
    }

    override fun onPageSelected(position: Int) {
        val info = contract?.contractInfoResponse ?: return
        val billType = info.billType
        // The person tab comes last, after the contract and (when allowed) the bill tab.
        val personIndex = if (ContractPermission.hasViewBillPermission(billType)) 2 else 1
        // Example: an owner contract with bill permission has tabs 0 contract, 1 bills, 2 person,
        // so position 2 sets onPersonTab. For any billType other than 5, onPersonTab stays false.
        onPersonTab = billType == 5 && ContractPermission.hasViewPersonInfoPermission(billType) && position == personIndex
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val info = contract?.contractInfoResponse ?: return true
        // Save appears only on the person tab and only with edit permission. Tapping it just posts
        // an event, and the save itself is left to whoever handles that event.
        if (onPersonTab && ContractPermission.hasEditPersonInfoPermission(info.billType)) menu.add(0, SAVE, 0, "保存")
        menu.add(0, RENEW, 1, "续租")
        menu.add(0, RESET, 2, "重置")
        menu.add(0, UNRENT, 3, "退租")
        menu.add(0, HISTORY, 4, "历史租约")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val zip = contract ?: return super.onOptionsItemSelected(item)
        val info = zip.contractInfoResponse
        when (item.itemId) {
            SAVE -> EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_MODIFY_TENNER))
            RENEW -> startActivity<RenewalContractActivity>("contractInfoZipPersonResponse" to zip)
            RESET -> if (info.billType == 5) startActivity<ResetOwnerActivity>("contractInfoZipPersonResponse" to zip)
            else startActivity<ResetTenantActivity>("contractInfoZipPersonResponse" to zip)
            // Checkout passes the contract's own id rather than contractId, which is the parent,
            // together with billType.
            UNRENT -> BillRentActivity.actionStart(this, info.id, RentFromWhereEnum.RENT_CHECK, info.billType)
            // History is looked up by house, room and bizType, not by this contract.
            HISTORY -> startActivity<HistoryContractActivity>("houseId" to info.houseId, "roomId" to info.roomId, "bizType" to info.bizType)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Menu item ids, which only need to be distinct within this menu.
     */
    companion object {
        private const val SAVE = 1
        private const val RENEW = 2
        private const val RESET = 3
        private const val UNRENT = 4
        private const val HISTORY = 5
    }
}
