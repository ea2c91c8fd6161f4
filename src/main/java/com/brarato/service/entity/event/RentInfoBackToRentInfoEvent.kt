package com.brarato.service.entity.event

import com.brarato.service.entity.response.RentResponse

/**
 * Bus event: one line was added, changed or (isDel) removed on the line editor.
 */
class RentInfoBackToRentInfoEvent(val bean: RentResponse.PrListBean)
