package com.brarato.enumpackage

/** Time filter of the cash-flow list: none, one month, a day range. */
enum class EnumFlowFilterTime {
    NO_FILTER,
    FILTER_OF_MONTH,
    FILTER_OF_DAY
}
