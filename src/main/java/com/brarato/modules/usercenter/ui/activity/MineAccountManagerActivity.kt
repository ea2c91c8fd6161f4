/*
 * Builds the account management screen as a form of tappable rows that open the profile, apartment
 * and message-notification screens, plus a logout row. Tapping logout shows a confirmation dialog.
 * Its positive button starts UserManager's logout and, once that emits a response body, opens the
 * login screen as the only activity in a new task. The dialog is kept in a field so onDestroy can
 * close it alongside the form.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Intent
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.common.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.message.ui.activity.MessageSwitchActivity
import com.brarato.ui.activity.login.PrimaryLoginActivity
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import org.jetbrains.anko.dip
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class MineAccountManagerActivity : BaseActivity() {


    private val form : Form by lazy {
        Form(context, findViewById(R.id.recyclerView))
    }

    /**
     * Each confirmation replaces this reference, so only the most recent dialog is closed in
     * onDestroy.
     */
    private var materialDialog: MaterialDialog? = null


    override fun buildView(): Int = R.layout.form_layout

    override fun viewDidCreated() {

        setToolbar(getString(R.string.title_account_manager))
        initFormItems()
    }


    /**
     * Rows appear in list order, and gap dividers split the items into three groups above a
     * 40-unit spacer and the logout row.
     */
    private fun initFormItems() {

        form.replaceElements(arrayListOf(

                DividerElement.gap().setDecoration(false),
                ActionElement()
                        .setTitle("个人资料")
                        .onClick(Consumer {
                            startActivity<MineAccountActivity>()

                        }),
                ActionElement()
                        .setTitle("公寓资料")
                        .setDecoration(false)
                        .onClick(
                                Consumer {
                                    startActivity<MineAptActivity>()

                                }),
                DividerElement.gap().setDecoration(false),

                ActionElement()
                        .setTitle("新消息通知")
                        .setDecoration(false)
                        .onClick(
                                Consumer { startActivity<MessageSwitchActivity>() }),

                DividerElement.space(40f, R.color.background).setDecoration(false),

                TxtElement("退出登录")
                        .onFreeStyle {
                            // The logout row is styled as a centered, primary-colored button and
                            // given a 50dp height, converted to pixels for the current screen
                            // density.
                            it.setTextColor(ContextCompat.getColor(context, R.color.primary))
                            it.gravity = Gravity.CENTER
                        }
                        .setHeight(Element.ElementHeight { dip(50) })
                        .setDecoration(false)
                        .onClick(Consumer {
                            showDialogLogout()
                        })

        ))
    }

    private fun showDialogLogout() {
        materialDialog = MaterialDialog.Builder(context)
                .title("是否退出")
                .content("退出后不会删除任何历史数据, 下次登录依然可以使用本账号")
                .negativeText("取消")
                .positiveText("退出登录")
                .contentColor(ContextCompat.getColor(context, R.color.gray))
                .negativeColor(ContextCompat.getColor(context, R.color.black))
                .positiveColor(ContextCompat.getColor(context, R.color.themeColor))
                .onPositive { dialog, _ ->
                    logout()
                    // The dialog closes right after logout is requested, without waiting for the
                    // asynchronous result.
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Navigation happens only inside the consumer given to CommonSubscribe, so the login screen
     * opens only after logout emits a ResponseBody.
     */
    private fun logout() {
        UserManager.getInstance()
                .logout()
                .subscribe(CommonSubscribe.newInstance(
                        Consumer<ResponseBody> {
                            val intent = intentFor<PrimaryLoginActivity>()
                            // NEW_TASK with CLEAR_TASK finishes every activity in the current
                            // task, so the login screen becomes the root and Back cannot return to
                            // account screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        }
                ))
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
        // Dismissing a still-visible dialog keeps its window from outliving the activity.
        materialDialog?.dismiss()
    }

}
