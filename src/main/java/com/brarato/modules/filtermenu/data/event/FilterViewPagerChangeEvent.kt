package com.brarato.modules.filtermenu.data.event

/**
 * Bus event: the house list switched to another business type tab.
 */
class FilterViewPagerChangeEvent
