/*
 * Reply holding one integer id, which starts at 0.
 */
package com.brarato.service.entity.response

class UpdateRoomResponse {
    var id: Int = 0
}
