package com.brarato.modules.contract.new_contract.bean

/**
 * Result of a real-name check of a name and ID number; certificateCode 1 = names match, 4 = no match (the approval screen marks it).
 */
class AuthResponse {
    var certificateCode: Int = 0
    var message: String? = null
}
