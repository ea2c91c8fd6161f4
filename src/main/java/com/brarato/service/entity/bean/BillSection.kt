package com.brarato.service.entity.bean

import com.brarato.modules.billcenter.service.entity.response.Bill
import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A bill row, or a header row titled header, of a sectioned bill list.
 */
class BillSection : SectionEntity<Bill> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
    constructor(bill: Bill) : super(bill)
}
