package com.brarato.modules.customer.ui.popupwindow

/** 房源拓展的跟进弹窗。 */
class HouseDevelopPopFollowUp(listener: IFollowUp) : PopFollowUp(listener, "房源跟进")
