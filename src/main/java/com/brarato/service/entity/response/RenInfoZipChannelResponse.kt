package com.brarato.service.entity.response

/**
 * Rent price and signing channels of a house, fetched together.
 */
class RenInfoZipChannelResponse(
    val rentPriceResponse: RentPriceResponse,
    val channelResponse: CommonResponse<ChannelResponse>
)
