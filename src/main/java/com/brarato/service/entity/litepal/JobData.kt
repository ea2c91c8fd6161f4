package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A job (occupation), stored locally.
 */
class JobData : LitePalSupport(), Serializable {
    var jobId: Int = 0
    var name: String = ""
}
