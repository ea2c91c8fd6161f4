package com.brarato.enumpackage

/** Work order lists: not finished (status 1) and finished (status 2). */
enum class ManagerStatusEnum {
    UNTFINISH,
    FINISH
}
