package com.brarato.service.entity.event

/**
 * Bus event: the check-out date changed; rentEnd ("yyyy-MM-dd") is the new end of rent.
 */
class RentInfoGetEvent(val rentEnd: String)
