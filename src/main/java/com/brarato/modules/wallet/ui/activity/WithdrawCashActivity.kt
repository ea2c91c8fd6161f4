/*
 * Runs the screen for withdrawing wallet funds to a bound bank card. On creation it asks the
 * presenter for the user's cards, and each time the screen starts it asks for the current
 * withdrawable balance; the presenter reports back through getBanksSucceed and getProceedSucceed.
 * The chosen card is tracked as an index into banks, and bankStr holds the picker labels in the
 * same order. Pressing withdraw checks the typed amount against the loaded balance, shows
 * WithdrawDialog to collect a password, then posts the request and opens the notice screen once it
 * succeeds.
 */
package com.brarato.modules.wallet.ui.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import butterknife.OnClick

import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.trello.rxlifecycle3.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.MD5
import com.brarato.base.utils.ViewUtils
import com.brarato.ext.setNormalColor
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.modules.wallet.service.enity.response.BankInfoResponse
import com.brarato.modules.wallet.service.enity.response.WalletProceedsInfo
import com.brarato.modules.wallet.service.enity.response.WithdrawCashResponse
import com.brarato.modules.wallet.service.presenter.WithdrawCashPresenter
import com.brarato.modules.wallet.service.presenter.view.WithdrawCashView
import com.brarato.modules.wallet.ui.popupwindow.WithdrawDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_withdraw_cash_layout.*

class WithdrawCashActivity : BaseMvpActivity<WithdrawCashView, WithdrawCashPresenter>(), WithdrawCashView {

    override fun createPresenter(): WithdrawCashPresenter {
        return WithdrawCashPresenter(this, this, this)
    }

    override fun buildView(): Int {
        return R.layout.activity_withdraw_cash_layout
    }

    override fun viewDidCreated() {
        initTitleBar()
        mPresenter.getBankInfo()
        editAmount()
    }

    // The amount field is cleared and the balance is fetched again every time the screen becomes
    // visible, so the hint and the upper limit stay current.
    override fun onStart() {
        super.onStart()
        edit_money.setText("")
        mPresenter.getProceedInfo()
    }

    private fun initTitleBar() {
        titleBar.setNormalColor(this)
            .setTitle("提现")
            .setLeftImageResource(R.drawable.back_icon)
            .setLeftClickListener({ finish() })
    }

    // Stays null until the first balance response arrives, and until then the withdraw button
    // skips the upper-limit check.
    private var proceedsInfoResponse: WalletProceedsInfo? = null
    private var banks: List<BankInfoResponse>? = null
    private val bankStr = arrayListOf<String>()
    // Index into banks and, because both lists are filled in the same order, into bankStr too.
    private var currentBankIndex = 0
    private var withdrawDialog: WithdrawDialog? = null

    // The first card becomes the selection, and one label per card is built in list order so a
    // picker position maps straight back to a card.
    override fun getBanksSucceed(banks: List<BankInfoResponse>?) {
        this.banks = banks
        if (banks != null && banks.isNotEmpty()) {
            currentBankIndex = 0
            fillBankInfo()
            banks.forEach {
                // Positional destructuring: the third component is the bank name and the fifth is
                // the card tail number.
                val (_, _, bankName, _, tailNo) = it
                bankStr.add("$bankName 尾号 $tailNo")
            }
        }
    }

    override fun getProceedSucceed(r: WalletProceedsInfo) {
        proceedsInfoResponse = r
        proceedsInfoResponse?.run {
            setAmountHint("可提现金额${available_Vol}元")
            tx_tip.text =
                "可实时到账金额：${canQuickBalance}元\n若转出金额大于“可实时到账金额”，按以下规则到账：\n(i)15:00前提现：T+1到账\n(ii)15:00后提现：T+2到账\nT:交易日,周末和节假日不属于T日（交易日）"
        }

    }

    private fun setAmountHint(hint: String) {
        edit_money.hint = ViewUtils.smallHint(14, hint)
    }

    // Each edit is copied into tx_amount, including text set by code such as the withdraw-all
    // button.
    private fun editAmount() {
        edit_money.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                tx_amount.text = s
            }
        })
    }

    private fun fillBankInfo() {
        banks?.run {
            get(currentBankIndex).let {
                // Positional destructuring takes the bank name (third), the card number (fourth)
                // and the logo image (eighth).
                val (_, _, bankName, cardNo, _, _, _, headImage) = it
                Glide.with(context)
                    .load(headImage)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        // If the logo fails to load, the previous image stays on screen.
                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {

                        }

                        override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                            img_bank.setImageBitmap(resource)
                        }

                    })
                tx_bank_name.text = bankName
                tx_bank_no.text = cardNo
            }
        }
    }


    @OnClick(R.id.constraint_bank_info, R.id.btn_withdraw, R.id.tx_withdraw_all)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.constraint_bank_info -> {
                //选择银行卡
                pickBank()
            }
            R.id.btn_withdraw -> {
                //确定提现
                val cash: Float = edit_money.text.toString().run {
                    if (EmptyUtils.isNotEmpty(this)) {
                        this.toFloatOrNull() ?: 0f
                    } else {
                        0f
                    }
                }
                if (cash <= 0) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).apply { show() }
                    return
                }

                // run is inline, so the return below leaves onViewClicked and no request is made.
                // For example, with available_Vol 100, an input of 150 is rejected.
                proceedsInfoResponse?.run {
                    if (cash > this.available_Vol) {
                        Toast.makeText(this@WithdrawCashActivity, "可提现金额最高为${this.available_Vol}", Toast.LENGTH_SHORT)
                            .apply { show() }
                        return
                    }
                }
                withDrawCash(cash)
            }
            R.id.tx_withdraw_all -> {
                //取出全部
                proceedsInfoResponse?.run {
                    // Setting the text also fires the TextWatcher, so tx_amount shows the full
                    // amount.
                    edit_money.setText(available_Vol.toString())
                }
            }
        }
    }

    private fun pickBank() {
        MaterialDialog.Builder(this)
            .title("请选择银行卡")
            .titleGravity(GravityEnum.CENTER)
            .itemsGravity(GravityEnum.CENTER)
            .itemsColor(Color.parseColor("#4d4d4d"))
            .items(bankStr)
            .itemsCallback { _, _, which, _ ->
                currentBankIndex = which
                fillBankInfo()
            }
            .build().apply {
                // Highlights the card that is selected now when the picker opens.
                selectedIndex = currentBankIndex
                recyclerView.addItemDecoration(android.support.v7.widget.DividerItemDecoration(context, android.support.v7.widget.DividerItemDecoration.VERTICAL))
            }.show()

    }

    // The dialog gives back the entered password, and the overload below sends the request. The
    // returned dialog is kept so it can be dismissed after success.
    private fun withDrawCash(cash: Float) {
        withdrawDialog = WithdrawDialog(this, cash).show {
            withDrawCash(cash, it)
        }
    }

    private fun withDrawCash(cash: Float, password: String) {
        // This is null when no cards were loaded, and that null is sent as bindBankId.
        val id = banks?.get(currentBankIndex)?.id

        // The amount is sent as a Float, and the password is sent only as its MD5 hash.
        val map = mapOf<String, Any?>(
            "applicationVol" to cash,
            "bindBankId" to id,
            "transpw" to MD5.getMD5(password)
        )

        // The call runs on the IO scheduler, its result is delivered on the main thread, and the
        // subscription is tied to this activity's lifecycle.
        BaseHttpMethod.getInstance()
            .create(WalletService::class.java)
            .withdrawCash(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(this)
            .subscribe(CommonSubscribe.newInstance(Consumer<WithdrawCashResponse> {
                withdrawSucceed(it)
            }))
    }

    // Closes the password dialog, passes the server's message to the notice screen, and finishes
    // so that going back does not return to this form.
    private fun withdrawSucceed(r: WithdrawCashResponse) {
        withdrawDialog?.dismiss()
        WalletWithDrawNoticeActivity.actionStart(context, r.message)
        finish()
    }
}
