package com.brarato.modules.contract.new_contract.bean

/**
 * How many contracts came through the online channel and are waiting.
 */
class FishCnt {
    var count: Int = 0
}
