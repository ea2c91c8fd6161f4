package com.brarato.service.update

/**
 * Reply of the version check: whether a newer version exists, whether it must be installed, its
 * version name, APK address and release notes.
 */
class UpgradeInfo {
    var hasNewVersion: Boolean = false
    var forceUpgrade: Boolean = false
    var version: String = ""
    var downloadURL: String = ""
    var notes: String? = null
}
