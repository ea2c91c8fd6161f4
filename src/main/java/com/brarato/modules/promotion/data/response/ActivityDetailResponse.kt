package com.brarato.modules.promotion.data.response

/**
 * The current promotion; btnFlag 1 = it is running and may be shown.
 */
class ActivityDetailResponse {
    var btnFlag: Int = 0
    var title: String? = null
    var imageUrl: String? = null
    var linkUrl: String? = null
}
