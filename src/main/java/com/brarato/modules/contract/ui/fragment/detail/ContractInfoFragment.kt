/*
 * Loads one contract's details from the contract service and shows them as a read-only form in the
 * fragment's recycler view. viewDidCreated reads the contract id from the arguments and then
 * starts the request. On success, fillContractInfo builds an ordered list of form elements and
 * hands the whole list to a new Form. The contractId field is set before the request is sent, and
 * it is used again by the "更多" row to open the more-info screen. Other action rows open the PDF
 * preview.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.base.utils.Bus
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.NumberUtils
import com.brarato.ext.execute
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextElement
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.ContractDetailResponse
import com.brarato.modules.contract.ui.activity.detail.ContractMoreInfoActivity
import com.brarato.modules.contract.ui.activity.detail.PDFPreviewActivity
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_contract_info.*

import org.jetbrains.anko.intentFor

class ContractInfoFragment : BaseFragment() {

    /**
     * 参数为合同ID
     */
    private var contractId = 0

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contract_info, container, false)
    }

    override fun viewDidCreated() {
        arguments?.let {
            // The key must match the one the caller puts in the bundle given to newInstance.
            contractId = it.getInt("contractId", 0)
        }
        // Runs after contractId is read, because the request uses that field.
        getContractDetail()
    }

    private fun getContractDetail() {
        // The response goes through the CommonSubscribe consumer to fillContractInfo, which builds
        // the form.
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .getContractDetail(contractId)
                .execute(this, CommonSubscribe.newInstance(Consumer<ContractDetailResponse> {
                    fillContractInfo(it)
                }))
    }

    private fun fillContractInfo(c: ContractDetailResponse) {
        // A fresh Form is built for each response, and replaceElements at the end swaps in the
        // full element list at once.
        val form = Form(context, recyclerView)
        val es = mutableListOf<Element<*>>()

        es += TxtElement.lightTitle("合同信息")
        // Contract type 3 gets neither the electronic-contract row nor its gap.
        if (c.contractType != 3) {
            es += ActionElement("电子合同").action {
                context.startActivity(context.intentFor<PDFPreviewActivity>("pdfUrl" to c.contractPdf))
            }.setHint("查看").setTitle("电子合同").setDecoration(false)
            es += DividerElement.gap()
        }
        es += TextElement.createInstance("合同周期").setTitle("合同周期")
                .setValue(c.rentStart + " 至 " + c.conRentEnd)
                .disable(true)
        es += TextElement.createInstance("付款类型").setTitle("付款类型").setValue(c.payType)
                .disable(true)
        // The payment-method row is only added when rentType is 1, the same test that titles the
        // rent row as monthly rather than total.
        if (c.rentType == 1) es += TextElement.createInstance("付款方式").setTitle("付款方式").setValue(c.payMethod)
                .disable(true)
        es += TextElement.createInstance("租金").setTitle(
                if (c.rentType == 1) "月租金(元)"
                else "总租金(元)"
        ).setValue(NumberUtils.formatNum(c.price)).disable(true)
        es += TextElement.createInstance("常规押金").setTitle("常规押金(元)").setValue(NumberUtils.formatNum(c.deposit)).disable(true)
        es += TextElement.createInstance("支付时间").setTitle("支付时间")
                .setValue(c.payTime)
                .setDecoration(false)
                .disable(true)

        // A single "其他费用" header is added if there is any non-regular deposit or any add fee, so
        // it is not repeated when both groups exist.
        if (c.depositFee?.any { it.typeName != "常规押金" } == true)
            es += TxtElement.lightTitle("其他费用")
        else if (!c.addFee.isNullOrEmpty()) es += TxtElement.lightTitle("其他费用")

        // Regular deposits are filtered out because the deposit row above already shows c.deposit.
        // Example: three deposits, one of them regular, give keys 押金0 and 押金1, and only 押金0 keeps
        // its decoration. A null price shows as 0.
        c.depositFee?.takeIf { it.isNotEmpty() }?.filter { it.typeName != "常规押金" }?.let { deposits ->
            deposits.forEachIndexed { i, deposit ->
                es += TextElement.createInstance("押金$i")
                        .setTitle(deposit.typeName)
                        .setValue("${NumberUtils.formatNum(deposit.price ?: 0)}元")
                        .disable(true)
                        .setDecoration(i != deposits.size - 1)
            }
        }
        if (!c.addFee.isNullOrEmpty()) {
            // The gap is added only when the deposit group above produced rows, so it separates
            // the two fee groups.
            if (c.depositFee?.any { it.typeName != "常规押金" } == true)
                es += DividerElement.gap()
            // Each value is the formatted fee plus "元/总额" when feeCycle is 14, or "元/月" otherwise,
            // followed by feeCycleDesc in parentheses.
            c.addFee.forEachIndexed { i, info ->
                es += TextElement.createInstance("加收费用$i")
                        .setTitle(info.feeTypeDesc)
                        .setValue(
                                NumberUtils.formatNum(info.fee) +
                                        "元${if (info.feeCycle == 14) "/总额" else "/月"}(${info.feeCycleDesc})"
                        )
                        .disable(true)
                        .setDecoration(i != c.addFee.size - 1)
            }
        }
        es += DividerElement.gap()
        es += ActionElement("更多")
                .action { context.startActivity(context.intentFor<ContractMoreInfoActivity>("contractId" to contractId)) }
                .setHint("物业交割/合同扫描件/合同备注等")
                .setTitle("更多")
                .setDecoration(false)
        es += DividerElement.gap()

        es += TextElement.createInstance("签约人").setTitle("签约人")
                .setValue(c.signName)
                .disable(true)
        es += TextElement.createInstance("签约时间").setTitle("签约时间")
                .setValue(if (EmptyUtils.isEmpty(c.actSginTime)) "未填写" else c.actSginTime)
                .disable(true)
        es += TextElement.createInstance("合同类型").setTitle("合同类型")
                .setValue(c.contractTag)
                .disable(true)
        es += TextElement.createInstance("合同编号").setTitle("合同编号")
                .setValue(if (EmptyUtils.isEmpty(c.contractNum)) "未填写" else c.contractNum)
                .disable(true)

        es += DividerElement.bottom()
        form.replaceElements(es)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    companion object {
        /**
         * The bundle should carry the contract id as an int under "contractId".
         */
        fun newInstance(bundle: Bundle?): ContractInfoFragment {
            return ContractInfoFragment().apply {
                arguments = bundle
            }
        }
    }

}
