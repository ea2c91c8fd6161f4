package com.brarato.utils

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager

import androidx.core.content.ContextCompat

import com.brarato.base.context.AppProvider

/** The device's position, from the last fix a location provider has. */
class LocationApi {

    /** The newest last-known fix of the providers, kept in [location]; null without a fix or without permission. */
    fun getLocation(): Location? {
        val context = AppProvider.context
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return location
        val manager = context.getSystemService(LocationManager::class.java) ?: return location
        val newest = manager.getProviders(true)
                .mapNotNull { provider -> try { manager.getLastKnownLocation(provider) } catch (e: SecurityException) { null } }
                .maxByOrNull { it.time }
        if (newest != null) location = newest
        return location
    }

    companion object {
        /** The last position found. */
        @Volatile
        var location: Location? = null
            private set
    }
}
