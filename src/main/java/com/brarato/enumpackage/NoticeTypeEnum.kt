package com.brarato.enumpackage

/** Reminder kinds; typeId is the server's actionType. */
enum class NoticeTypeEnum(val typeId: Int, val typeName: String) {
    TENANT_CONTRACT_EXPIRE(1, "租客合同到期"),
    BILL_COLLECT(2, "收款提醒"),
    OWNER_CONTRACT_EXPIRE(3, "业主合同到期"),
    BILL_PAY(4, "付款提醒")
}
