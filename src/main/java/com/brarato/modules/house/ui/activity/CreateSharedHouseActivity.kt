/*
 * Shared-rental variant: it submits with HouseBizTypeEnum.ROOM and shows the SHARED_DETAIL form as
 * its detail step.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.ui.fragment.CreateHouseStepFragment.Step

/** 合租房源。 */
class CreateSharedHouseActivity : CreateCommHouseActivity(HouseBizTypeEnum.ROOM) {
    override val titleName = "新建合租"
    override val detailStep = Step.SHARED_DETAIL
}
