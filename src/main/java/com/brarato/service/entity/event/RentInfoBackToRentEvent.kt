package com.brarato.service.entity.event

import com.brarato.service.entity.bean.RentInfoBean

/**
 * Bus event: the edited income or expense lines go back to the check-out screen.
 */
class RentInfoBackToRentEvent(val rentInfoBean: RentInfoBean)
