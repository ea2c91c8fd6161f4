package com.brarato.modules.filtermenu.data

/**
 * House business types as the server numbers them: 1 whole house, 2 room (shared), 3 building.
 */
enum class HouseBizTypeEnum(val typeId: Int) {
    HOUSE(1),
    ROOM(2),
    BUILDING(3)
}
