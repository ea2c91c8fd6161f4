/*
 * Reply holding a single integer id, 0 by default.
 */
package com.brarato.service.entity.response

class CreateHouseResponse {
    var id: Int = 0
}
