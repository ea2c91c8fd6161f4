package com.brarato.service.entity.bean

/**
 * One row of a bottom sheet menu.
 */
class BottomSheetBean(var name: String? = null, var id: Int = 0)
