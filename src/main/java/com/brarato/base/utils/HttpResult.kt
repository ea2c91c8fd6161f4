package com.brarato.base.utils

/**
 * Error body of a failed request: {"errorCode": "...", "message": "..."}.
 */
class HttpResult(var errorCode: String? = null, var message: String? = null)
