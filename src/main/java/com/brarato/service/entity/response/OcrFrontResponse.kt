package com.brarato.service.entity.response

/**
 * Reply of the ID card (front side) OCR service.
 */
class OcrFrontResponse {
    var outputs: List<Output>? = null
}
