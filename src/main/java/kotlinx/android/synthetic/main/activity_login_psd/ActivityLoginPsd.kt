@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_login_psd

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_login_psd.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.backBtn: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.backBtn)

val android.app.Activity.forgetPsdBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.forgetPsdBtn)

val android.app.Activity.loginBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.loginBtn)

val android.app.Activity.phoneTxt: android.widget.EditText
    get() = findViewById(com.brarato.R.id.phoneTxt)

val android.app.Activity.passwordTxt: android.widget.EditText
    get() = findViewById(com.brarato.R.id.passwordTxt)

val android.app.Activity.privacyText: android.widget.TextView
    get() = findViewById(com.brarato.R.id.privacyText)
