package com.brarato.modules.billcenter.constant

/**
 * Where a contract's closing starts: RENT_CHECK = checking out (ending the rent), CHECK = settling
 * the final account.
 */
enum class RentFromWhereEnum {
    RENT_CHECK,
    CHECK
}
