package com.brarato.service.entity.event

/**
 * Bus event: the user's account info was changed and should be reloaded.
 */
class ModifyAccountEvent
