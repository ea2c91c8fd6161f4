package com.brarato.enumpackage

/** What a contract form does: create, create from a booking, reset or renew. */
enum class ContractActionEnum {
    ACTION_CREATE,
    ACTION_BOOK_TO_CREATE,
    ACTION_RESET,
    ACTION_RENEW
}
