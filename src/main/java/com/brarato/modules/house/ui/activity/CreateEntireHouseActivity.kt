/*
 * Entire-rental variant: it submits with HouseBizTypeEnum.HOUSE and shows the ENTIRE_DETAIL form
 * as its detail step.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.ui.fragment.CreateHouseStepFragment.Step

/** 整租房源。 */
class CreateEntireHouseActivity : CreateCommHouseActivity(HouseBizTypeEnum.HOUSE) {
    override val titleName = "新建整租"
    override val detailStep = Step.ENTIRE_DETAIL
}
