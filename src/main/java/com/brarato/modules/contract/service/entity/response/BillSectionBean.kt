package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.bean.BillSection

/**
 * The bills of a contract that share one status (see BillStatus).
 */
data class BillSectionBean(val status: Int, val sections: List<BillSection>)
