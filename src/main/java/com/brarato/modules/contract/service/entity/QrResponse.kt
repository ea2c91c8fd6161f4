package com.brarato.modules.contract.service.entity

/**
 * The online-signing QR code of a contract: an image address and the link it encodes.
 */
class QrResponse {
    var qrCodeUrl: String? = null
    var url: String? = null
}
