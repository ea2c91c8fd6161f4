/*
 * Collects free-text feedback and posts it to the user service. The title bar's text action calls
 * submit. Submit checks the content locally and then sends the feedBack request. A successful
 * response shows a thank-you message and leaves the screen. Tapping the outer container closes the
 * keyboard for the content field.
 */
package com.brarato.modules.usercenter.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.EmptyUtils
import com.brarato.base.utils.KeyBoardUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.TitleBar
import com.brarato.ext.execute
import com.brarato.ext.onClick
import com.brarato.ext.setNormalColor
import com.brarato.modules.usercenter.service.api.UserService
import com.brarato.service.entity.response.User
import io.reactivex.functions.Consumer

class MineFeedBackActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_feed_back_layout

    override fun viewDidCreated() {
        initTitleBar()
        initView()
    }

    private fun initTitleBar() {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        // setNormalColor returns the title bar, which apply then configures with the title, the
        // back icon and the submit action.
        titleBar.setNormalColor(this).apply {
            this.setTitle(getString(R.string.title_feed_back))
            this.setLeftImageResource(R.drawable.back_icon)
            this.setLeftClickListener { onBackPressed() }
            this.addAction(object : TitleBar.TextAction("提交") {
                override fun performAction(view: View) {
                    submit()
                }
            })
        }
    }

    private fun initView() {

        // A tap anywhere on the mWhole container dismisses the keyboard opened for mContentEt.
        findViewById<LinearLayout>(R.id.mWhole).onClick {
            KeyBoardUtils.closeKeyboard(this, findViewById<EditText>(R.id.mContentEt))
        }
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.mContentEt).text.toString()
        // Empty content shows an error and returns before any request is built.
        if (EmptyUtils.isEmpty(content)) {
            showError("请填写相关建议,内容不能为空!")
            return
        }

        // The first argument is always "0". The activity is passed as lifecycle owner, and success
        // is handled by a Consumer typed to User.
        execute(BaseHttpMethod.getInstance().create(UserService::class.java).feedBack("0", content),
            lifecycleOwner = this,
            observer = CommonSubscribe.newInstance(Consumer<User> {
                showMsg("感谢您百忙之中提出您的建议!")
                // The screen closes only after the request succeeds; on failure the user stays
                // with the text intact.
                onBackPressed()
            })
        )

    }
}
