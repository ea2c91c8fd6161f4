package com.brarato.modules.contract.service.entity.response

/**
 * Address of a contract's PDF file.
 */
class PDFResponse {
    var pdfUrl: String? = null
}
