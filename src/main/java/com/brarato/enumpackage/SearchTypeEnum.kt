package com.brarato.enumpackage

/** What a search screen searches. */
enum class SearchTypeEnum {
    SEARCH_METER_RECORDER
}
