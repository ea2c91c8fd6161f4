package com.brarato.service.entity.response

import java.io.Serializable

/**
 * A house (or a contract of it) found by the search box; searchType says which flow asked
 * (3 owner contract, 4 tenant contract, 5 reservation). id is the contract id, when there is one.
 */
class SearchHouseResponse : Serializable {
    var id: Int? = null
    var houseId: Int = 0
    var roomId: Int = 0
    var buildingId: Int = 0
    var contractId: Int = 0
    var bizType: Int = 0
    var searchType: Int = 0
    var addressFull: String? = null
    var firstName: String? = null
    /** The tenant's phone, carried with firstName when the search was started for a customer. */
    var mobilePhone: String? = null
    var actionStatusStr: String? = null
}
