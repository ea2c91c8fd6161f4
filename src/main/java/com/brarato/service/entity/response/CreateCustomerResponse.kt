/*
 * Reply holding one id as a Long, defaulting to 0.
 */
package com.brarato.service.entity.response

class CreateCustomerResponse {
    var id: Long = 0
}
