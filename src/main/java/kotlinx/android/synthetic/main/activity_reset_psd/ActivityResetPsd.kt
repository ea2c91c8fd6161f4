@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_reset_psd

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_reset_psd.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.closeBtn: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.closeBtn)

val android.app.Activity.saveBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.saveBtn)

val android.app.Activity.psdTxt: android.widget.EditText
    get() = findViewById(com.brarato.R.id.psdTxt)

val android.app.Activity.repeatTxt: android.widget.EditText
    get() = findViewById(com.brarato.R.id.repeatTxt)
