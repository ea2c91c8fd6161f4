package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.RentPriceResponse

/**
 * Blocked date ranges and rent price of a house, fetched together.
 */
class DisableDateZipRentPrice(val disableDates: CommonResponse<ShieldDatesResponse>, val rentPrice: RentPriceResponse)
