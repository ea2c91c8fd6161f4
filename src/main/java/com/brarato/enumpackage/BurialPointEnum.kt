package com.brarato.enumpackage

/** Analytics events; id is the event id sent to the analytics service. */
enum class BurialPointEnum(val id: String) {
    NAV_HOME("nav_home"),
    NAV_HOUSING("nav_housing"),
    NAV_REPAIR("nav_repair"),
    NAV_MINE("nav_mine"),
    ADD_RENT_WHOLE("add_rent_whole"),
    ADD_RENT_JOINT("add_rent_joint"),
    ADD_SINGLE_BUILDING("add_single_building"),
    ADD_CONTRACT_OWNER("add_contract_owner"),
    ADD_CONTRACT_TENANT("add_contract_tenant"),
    ADD_RESERVE("add_reserve"),
    ADD_NEW_CUSTOMER("add_new_customer"),
    ADD_BOOKKEEPING("add_bookkeeping"),
    ADD_NEW_HOUSE("add_new_house")
}
