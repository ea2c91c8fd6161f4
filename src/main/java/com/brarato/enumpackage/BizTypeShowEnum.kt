package com.brarato.enumpackage

/** Which rental types a type picker offers: apartment, room, building, or pairs of them. */
enum class BizTypeShowEnum {
    SHOW_TYPE_NULL,
    SHOW_TYPE_APT,
    SHOW_TYPE_ROOM,
    SHOW_TYPE_BUILDING,
    SHOW_TYPE_APT_ROOM,
    SHOW_TYPE_ROOM_BUILDING,
    SHOW_TYPE_APT_BUILDING
}
