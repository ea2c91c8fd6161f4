/*
 * Receives success callbacks from DeviceListPresenter; water and hot-water actions share
 * notifyWaterItemSuccess.
 */
package com.brarato.modules.device.service.present.view

/** 设备列表：行操作（开锁、通断电、通断水）成功后由列表刷新。 */
interface DeviceListView {
    fun notifyLockItemSuccess()
    fun notifyWaterItemSuccess()
    fun notifyEleItemSuccess()
}
