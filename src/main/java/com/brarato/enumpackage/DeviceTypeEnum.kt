package com.brarato.enumpackage

/** Device kinds; typeId is the id of the kind in the server's device type counts. */
enum class DeviceTypeEnum(val typeId: Int) {
    DEVICE_TYPE_LOCK(1),
    DEVICE_TYPE_ELECTRIC(2),
    DEVICE_TYPE_WATER(3),
    DEVICE_TYPE_HOT_WATER(4)
}
