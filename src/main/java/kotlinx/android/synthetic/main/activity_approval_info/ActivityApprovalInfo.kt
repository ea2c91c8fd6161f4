@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_approval_info

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_approval_info.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.bottom: com.brarato.ui.widget.BottomButton
    get() = findViewById(com.brarato.R.id.bottom)
