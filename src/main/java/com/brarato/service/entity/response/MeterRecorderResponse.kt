/*
 * Reply holding one integer count, 0 by default.
 */
package com.brarato.service.entity.response

class MeterRecorderResponse {
    var count: Int = 0
}
