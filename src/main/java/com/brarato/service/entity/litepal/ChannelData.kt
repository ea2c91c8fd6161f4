package com.brarato.service.entity.litepal

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A customer source channel, stored locally.
 */
class ChannelData : LitePalSupport(), Serializable {
    var channelId: Int = 0
    var name: String = ""
}
