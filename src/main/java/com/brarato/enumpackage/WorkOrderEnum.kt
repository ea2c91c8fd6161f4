package com.brarato.enumpackage

/** Work order kinds: repair, cleaning, viewing. */
enum class WorkOrderEnum {
    REPAIR,
    CLEAN,
    VIEWORDER
}
