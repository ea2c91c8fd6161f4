/*
 * One fragment class serves every step of the create flow. The Step passed in the arguments
 * chooses which form builder fills the shared Form and what the next button says. newInstance is
 * the way to set that argument.
 */
package com.brarato.modules.house.ui.fragment

import androidx.core.os.bundleOf
import com.brarato.form.helper.Form
import com.brarato.ui.form.create.CommHouseAddressForm
import com.brarato.ui.form.create.CommHouseDetailForm
import com.brarato.ui.form.create.CreateBuildAddressDetailForm
import com.brarato.ui.form.create.CreateBuildingDetailForm

/** 新建房源的各步：房源地址、整租/合租详情、楼栋地址、楼栋详情。 */
class CreateHouseStepFragment : BaseCreateHouseFragment() {

    enum class Step { HOUSE_ADDRESS, ENTIRE_DETAIL, SHARED_DETAIL, BUILDING_ADDRESS, BUILDING_DETAIL }

    /**
     * Cast with no fallback: a fragment built without a step argument throws the first time
     * createForm or nextText reads it.
     */
    private val step by lazy { arguments?.getSerializable(ARG_STEP) as Step }

    override fun createForm(form: Form) = when (step) {
        Step.HOUSE_ADDRESS -> CommHouseAddressForm.create(form)
        // The same builder serves both rental kinds: true for entire, false for shared.
        Step.ENTIRE_DETAIL -> CommHouseDetailForm.create(form, true)
        Step.SHARED_DETAIL -> CommHouseDetailForm.create(form, false)
        Step.BUILDING_ADDRESS -> CreateBuildAddressDetailForm.create(form)
        Step.BUILDING_DETAIL -> CreateBuildingDetailForm.create(form)
    }

    /**
     * Both address steps read 下一步. Both detail steps read 完成.
     */
    override fun nextText() = if (step == Step.HOUSE_ADDRESS || step == Step.BUILDING_ADDRESS) "下一步" else "完成"

    companion object {
        private const val ARG_STEP = "step"

        fun newInstance(step: Step) = CreateHouseStepFragment().apply { arguments = bundleOf(ARG_STEP to step) }
    }
}
