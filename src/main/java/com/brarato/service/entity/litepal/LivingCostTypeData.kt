package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A living-cost type (water, power ...), stored locally; the id comes as text.
 */
class LivingCostTypeData : LitePalSupport(), Serializable {
    var livingCostTypeId: String = ""
    var name: String = ""
}
