/*
 * Runs a two-step create flow in one frame. The address step is added when the activity is first
 * created. When the address step finishes, its values are kept and the detail step replaces it on
 * the back stack. When the detail step finishes, both maps are merged and passed to the subclass's
 * submit, which is expected to call onCreated. Back goes to the address step, or asks for
 * confirmation before leaving from the first step.
 */
package com.brarato.modules.house.ui.activity

import android.view.View
import android.widget.Toast
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.ext.extCommonBackDialog
import com.brarato.modules.house.ui.fragment.BaseCreateHouseFragment
import com.brarato.modules.house.ui.fragment.CreateHouseStepFragment
import io.reactivex.functions.Consumer

/**
 * 新建房源/楼栋：先填地址，再填详情，两步的值合并后提交。
 */
abstract class BaseCreateHouseActivity : BaseActivity(), BaseCreateHouseFragment.StepHost {

    private var addressValues: Map<String, Any> = emptyMap()

    protected abstract val titleName: String
    protected abstract val addressStep: CreateHouseStepFragment.Step
    protected abstract val detailStep: CreateHouseStepFragment.Step

    /** 提交合并后的值，成功后调用 [onCreated]。 */
    protected abstract fun submit(values: MutableMap<String, Any>)

    override fun buildView() = R.layout.activity_title_frame_layout

    override fun viewDidCreated() {
        findViewById<TitleBar>(R.id.titleBar).setTitle(titleName)
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
        // Adding only when the frame is empty avoids stacking a second address step over a
        // fragment restored after recreation.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frameLayout, CreateHouseStepFragment.newInstance(addressStep)).commit()
        }
    }

    override fun onStepDone(fragment: BaseCreateHouseFragment, values: Map<String, Any>) {
        // The back-stack count tells which step finished: 0 means the address step, and anything
        // more means the detail step.
        if (supportFragmentManager.backStackEntryCount == 0) {
            addressValues = values
            supportFragmentManager.beginTransaction()
                    .replace(R.id.frameLayout, CreateHouseStepFragment.newInstance(detailStep))
                    .addToBackStack(null)
                    .commit()
        } else {
            // Map plus gives the detail values priority over the address values when a key appears
            // in both.
            submit((addressValues + values).toMutableMap())
        }
    }

    protected fun onCreated() {
        Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) super.onBackPressed()
        else extCommonBackDialog(Consumer { finish() })
    }
}
