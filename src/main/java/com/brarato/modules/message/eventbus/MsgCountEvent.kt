package com.brarato.modules.message.eventbus

/**
 * Bus event: the number of unread messages changed.
 */
class MsgCountEvent(val count: Int)
