package com.brarato.service.entity.response

/**
 * Permission codes granted to the signed-in user (e.g. "FMCONINFO_A").
 */
class PermissionResponse {
    var permissions: List<String>? = null
}
