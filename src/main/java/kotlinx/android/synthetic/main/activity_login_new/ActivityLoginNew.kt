@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_login_new

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_login_new.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.backBtn: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.backBtn)

val android.app.Activity.loginInput: android.widget.EditText
    get() = findViewById(com.brarato.R.id.loginInput)

val android.app.Activity.loginCheckCodeBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.loginCheckCodeBtn)

val android.app.Activity.privacyText: android.widget.TextView
    get() = findViewById(com.brarato.R.id.privacyText)
