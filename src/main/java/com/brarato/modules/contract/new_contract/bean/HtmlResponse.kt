package com.brarato.modules.contract.new_contract.bean

/**
 * A contract rendered from its template, as HTML text.
 */
class HtmlResponse {
    var html: String? = null
}
