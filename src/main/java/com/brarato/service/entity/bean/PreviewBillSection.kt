package com.brarato.service.entity.bean

import com.chad.library.adapter.base.entity.SectionEntity

/**
 * A previewed bill row, or a group header row titled header.
 */
class PreviewBillSection : SectionEntity<PreviewBillBean> {
    constructor(isHeader: Boolean, header: String?) : super(isHeader, header)
    constructor(bean: PreviewBillBean) : super(bean)
}
