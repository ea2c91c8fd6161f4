package com.brarato.ext

import android.content.Intent
import android.content.pm.PackageManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment without view that asks for permissions or starts an activity for a result on behalf of
 * its activity and hands the answer to a callback (see requestPermission, startForResult).
 */
class ResultFragment : Fragment() {
    private val permissionCallbacks = HashMap<Int, (Boolean) -> Unit>()
    private val resultCallbacks = HashMap<Int, (Int, Intent?) -> Unit>()
    private var nextCode = 1

    fun requestPermissions(permissions: Array<String>, result: (Boolean) -> Unit) {
        val code = nextCode++
        permissionCallbacks[code] = result
        requestPermissions(permissions, code)
    }

    fun startForResult(intent: Intent, result: (Int, Intent?) -> Unit) {
        val code = nextCode++
        resultCallbacks[code] = result
        startActivityForResult(intent, code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionCallbacks.remove(requestCode)
                ?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        resultCallbacks.remove(requestCode)?.invoke(resultCode, data) ?: super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "com.brarato.ext.ResultFragment"

        fun attach(activity: FragmentActivity): ResultFragment {
            val manager = activity.supportFragmentManager
            return manager.findFragmentByTag(TAG) as ResultFragment?
                    ?: ResultFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        }
    }
}
