package com.brarato.service.entity.response

/**
 * An estate in the side list, with how many houses of the asked type it holds.
 */
class SlideContentResponse {
    var estateId: Int = 0
    var estateName: String? = null
    var count: Int = 0
}
