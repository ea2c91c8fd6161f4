package com.brarato.service.entity.response

/**
 * One OCR output; outputValue.dataValue holds the recognised fields as JSON text (see OutputInfo).
 */
class Output {
    var outputLabel: String? = null
    var outputValue: OutputValue? = null

    class OutputValue {
        var dataType: Int = 0
        var dataValue: String? = null
    }
}
