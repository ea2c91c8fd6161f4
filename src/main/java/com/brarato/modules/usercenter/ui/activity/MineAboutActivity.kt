/*
 * Shows the about screen: a title bar with back navigation, then a list with the version line,
 * links to the terms and privacy pages, and an upgrade check. The form is created lazily on first
 * use in initForm and bound to the recyclerView of the layout returned by buildView. It is torn
 * down in onDestroy.
 */
package com.brarato.modules.usercenter.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.ext.setNormalColor
import com.brarato.ext.setVisible
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.service.update.UpgradeChecker
import com.brarato.ui.form.ItemCheckElement
import com.brarato.ui.form.ItemVersionElement
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 关于我们 页面
 */
class MineAboutActivity : BaseActivity() {

    /**
     * Creation is deferred so that findViewById runs only after the content view exists. initForm,
     * called from viewDidCreated, is the first access.
     */
    private val form: Form by lazy {
        Form(context, findViewById(R.id.recyclerView))
    }

    /**
     * 获取 版本提示文字
     */
    private fun getVersion(): String {
        // The text is a fixed literal, not read from the package info, so it has to be edited by
        // hand whenever the build changes.
        return "版本 v 2.9.5 (Build 4848)"
    }

    override fun viewDidCreated() {
        this.initTitleBar()
        this.initForm()

        // The two fixed literals always compare unequal, so setVisible always receives false.
        findViewById<TextView>(R.id.tv_copyright).setVisible("Brarato" == "Jinmao")
    }

    /**
     * 设置头部标题栏的属性
     */
    private fun initTitleBar() {
        findViewById<TitleBar>(R.id.title_bar).setNormalColor(this)
                .setTitle(getString(R.string.title_about_us))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
    }
    /**
     * 设置Form组件属性
     */
    private fun initForm() {
        // The list order here is the order of the rows on screen. The version row comes first and
        // the upgrade row last.
        form.replaceElements(arrayListOf(
                getItemVersionElement(),
                getItemProvisionElement(),
                getItemPrivacyElement(),
                getItemUpdateElement()
        ))

    }

    /**
     * Builds a rating row that opens the store page for a fixed package inside one specific store
     * app.
     */
    private fun getItemScoreElement(): Element<String> {
        return ItemCheckElement.createInstance()
                .setTitle("去评分").onClick(Consumer {
                    launchAppDetail("com.brarato.jinmao", "com.tencent.android.qqdownloader")
                })
    }


    /**
     * 启动到应用商店app详情界面
     *
     * @param appPkg    目标App的包名
     * @param marketPkg 应用商店包名，跳转到目标市场的应用详情界面
     */
    private fun launchAppDetail(appPkg: String, marketPkg: String) {
        try {

            // An empty package name returns quietly without building an intent.
            if (appPkg.isEmpty()) return

            val uri = Uri.parse("market://details?id=$appPkg")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Limiting the intent to marketPkg means that if that store is not installed,
            // startActivity throws ActivityNotFoundException. The catch below absorbs it, so the
            // tap only prints a stack trace.
            intent.setPackage(marketPkg)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun getItemProvisionElement(): Element<String> {
        return ItemCheckElement.createInstance().setTitle("服务条款").onClick(Consumer {
            startActivity<MineProvisionActivity>()
        })
    }

    private fun getItemPrivacyElement(): Element<String> {
        return ItemCheckElement.createInstance().setTitle("隐私策略").onClick(Consumer {
            startActivity<MinePrivacyActivity>()
        })
    }

    private fun getItemUpdateElement(): Element<String> {
        return ItemCheckElement.createInstance().setTitle("版本升级").setDecoration(false).onClick(Consumer {
            UpgradeChecker().checkUpdate(true)
        })

    }

    private fun getItemVersionElement(): Element<String> {
        return ItemVersionElement.createInstance().setValue(getVersion())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The form is torn down after the base class teardown. It already exists by then because
        // initForm created it.
        form.onDestroy()
    }

    override fun buildView() = R.layout.activity_mine_about

}
