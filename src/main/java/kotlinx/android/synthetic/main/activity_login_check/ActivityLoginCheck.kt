/*
 * Extension properties that give any Activity typed access to the views under these com.brarato.R
 * ids. The getters store nothing, so each read searches the view tree again. They answer only
 * while the content view holds these ids. backBtn is also declared in other packages, and an
 * import decides which declaration a call site uses.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_login_check

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_login_check.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.backBtn: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.backBtn)

/**
 * codeTxt1 to codeTxt6 are six separate lookups, one per id; code that walks all six pays for six
 * tree searches on each pass.
 */
val android.app.Activity.codeTxt1: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt1)

val android.app.Activity.codeTxt2: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt2)

val android.app.Activity.codeTxt3: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt3)

val android.app.Activity.codeTxt4: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt4)

val android.app.Activity.codeTxt5: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt5)

val android.app.Activity.codeTxt6: android.widget.EditText
    get() = findViewById(com.brarato.R.id.codeTxt6)

val android.app.Activity.confirmBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.confirmBtn)

val android.app.Activity.tipTxt: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tipTxt)

val android.app.Activity.loadingView: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.loadingView)
