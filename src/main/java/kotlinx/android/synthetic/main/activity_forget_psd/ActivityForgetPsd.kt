@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_forget_psd

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_forget_psd.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.backBtn: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.backBtn)

val android.app.Activity.phoneTxt: android.widget.EditText
    get() = findViewById(com.brarato.R.id.phoneTxt)

val android.app.Activity.nextBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.nextBtn)
