package com.brarato.service.entity.response

import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * A fee payment cycle, e.g. 13 = with the rent, 14 = paid at once.
 */
class CycleModel(id: Int, description: String) : IdentifiableModel(id, description)
