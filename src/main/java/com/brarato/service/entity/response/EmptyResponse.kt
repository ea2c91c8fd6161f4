package com.brarato.service.entity.response

/**
 * Reply whose body carries nothing the app reads.
 */
class EmptyResponse
