/*
 * Creates a standalone building: the title and the two form steps fill in what
 * BaseCreateHouseActivity asks for. submit hands the collected values to BaseSubmiter, which calls
 * HouseService.createBuilding and then onCreated on success.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.base.net.BaseHttpMethod
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.ui.fragment.CreateHouseStepFragment.Step
import com.brarato.service.entity.response.CreateBuildingResponse
import com.brarato.service.image.Uploader
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer

/** 独栋楼栋：图片先上传，再 POST buildings。 */
class CreateBuildingActivity : BaseCreateHouseActivity() {
    override val titleName = "新建独栋"
    override val addressStep = Step.BUILDING_ADDRESS
    override val detailStep = Step.BUILDING_DETAIL

    /**
     * The values map is passed on as collected. Unlike the house variants, no bizType is added.
     */
    override fun submit(values: MutableMap<String, Any>) {
        BaseSubmiter.submit(this, values,
                SubmitValueWithImagesToServer.Service<CreateBuildingResponse> { BaseHttpMethod.getInstance().create(HouseService::class.java).createBuilding(it) },
                BaseSubmiter.ISubmitSucceed<CreateBuildingResponse> { onCreated() }, null, null, 1,
                BaseSubmiter.imageKey("images", Uploader.Prefix.house))
    }
}
