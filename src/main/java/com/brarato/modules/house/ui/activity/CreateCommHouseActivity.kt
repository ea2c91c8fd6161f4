/*
 * Shared base for entire and shared rentals. Each subclass supplies a HouseBizTypeEnum, a title
 * and a detail step, while the address step is fixed here. submit tags the values with that type
 * and sends them through BaseSubmiter to HouseService.create, calling onCreated on success.
 */
package com.brarato.modules.house.ui.activity

import com.brarato.base.net.BaseHttpMethod
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.ui.fragment.CreateHouseStepFragment.Step
import com.brarato.service.entity.response.CreateHouseResponse
import com.brarato.service.image.Uploader
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer

/** 房源（整租/合租）提交：图片先上传，再 POST houses（bizType 取房源类型）。 */
abstract class CreateCommHouseActivity(private val bizType: HouseBizTypeEnum) : BaseCreateHouseActivity() {
    override val addressStep = Step.HOUSE_ADDRESS

    override fun submit(values: MutableMap<String, Any>) {
        // Written into the caller's map, so it replaces any bizType a form step returned.
        values["bizType"] = bizType.typeId
        BaseSubmiter.submit(this, values,
                SubmitValueWithImagesToServer.Service<CreateHouseResponse> { BaseHttpMethod.getInstance().create(HouseService::class.java).create(it) },
                BaseSubmiter.ISubmitSucceed<CreateHouseResponse> { onCreated() }, null, null, 1,
                BaseSubmiter.imageKey("images", Uploader.Prefix.house))
    }
}
