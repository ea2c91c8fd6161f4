package com.brarato.utils

/** The upload results of the images found under one value key. */
class UploadImageEntity(val key: String, val images: List<Any>)
