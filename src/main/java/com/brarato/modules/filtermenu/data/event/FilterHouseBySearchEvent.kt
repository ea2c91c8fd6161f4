package com.brarato.modules.filtermenu.data.event

/**
 * Bus event: filter the house lists by this search text.
 */
class FilterHouseBySearchEvent(val searchKey: String)
