/*
 * Starts Bugly crash reporting with the app ID for the flavor string tested in init. The seven
 * keys map one to one onto the seven branches of that when.
 */
package com.brarato.common

import android.content.Context

import com.tencent.bugly.crashreport.CrashReport

class BuglyRegister {
    /**
     * These are Bugly app IDs, one per flavor; init passes exactly one of them to
     * CrashReport.initCrashReport.
     */
    private val KEY_BRARATO = "YOUR_BUGLY_APP_ID_1"
    private val KEY_YUDUODUO = "YOUR_BUGLY_APP_ID_2"
    private val KEY_YUDUODUO_SH = "YOUR_BUGLY_APP_ID_3"
    private val KEY_YINGJIA = "YOUR_BUGLY_APP_ID_4"
    private val KEY_YUYI = "YOUR_BUGLY_APP_ID_5"
    private val KEY_JINMAO = "YOUR_BUGLY_APP_ID_6"
    private val KEY_FANGZHUZHU = "YOUR_BUGLY_APP_ID_7"

    /**
     * The when subject is the fixed string "Elmquarter", so only that branch runs and KEY_JINMAO
     * is used. A subject matching no branch would start no crash reporting, since there is no
     * else.
     */
    fun init(context: Context) {
        // flavor this build was made for
        when ("Elmquarter") {
            "Alderhome" -> CrashReport.initCrashReport(context, KEY_BRARATO, false)
            "Birchstay" -> CrashReport.initCrashReport(context, KEY_YUDUODUO, false)
            "BirchstaySh" -> CrashReport.initCrashReport(context, KEY_YUDUODUO_SH, false)
            "Cedarnest" -> CrashReport.initCrashReport(context, KEY_YINGJIA, false)
            "Dunelodge" -> CrashReport.initCrashReport(context, KEY_YUYI, false)
            "Elmquarter" -> CrashReport.initCrashReport(context, KEY_JINMAO, false)
            "Fernroom" -> CrashReport.initCrashReport(context, KEY_FANGZHUZHU, false)
        }
    }
}
