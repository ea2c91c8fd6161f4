/*
 * Reply holding one integer id, which defaults to 0.
 */
package com.brarato.service.entity.response

class CreateBuildingResponse {
    var id: Int = 0
}
