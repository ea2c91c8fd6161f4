package com.brarato.modules.usercenter.service.entity.response

/**
 * Reply of an SMS code check; success is the HTTP status, the body carries nothing used.
 */
class MessageCodeCheckResponse
