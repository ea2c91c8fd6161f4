/*
 * Extension properties that give any Activity typed access to the views under these com.brarato.R
 * ids, read afresh by findViewById on each access. The LinearLayout, ImageView and TextView
 * properties share prefixes such as mHome or mMine, so code that handles one entry usually touches
 * the group, the icon and the label of the same prefix. Call them only after the activity's
 * content view is set. A caller that reads many of them on each change should hold the results in
 * locals.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_main_layout

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_main_layout.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.contentView: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.contentView)

val android.app.Activity.mDemoLogoutTv: android.widget.TextView
    get() = findViewById(com.brarato.R.id.mDemoLogoutTv)

/**
 * mHomeVg, mHouseVg, mMessageVg and mMineVg each have an Iv and a Tv property of the same prefix
 * below; mReleaseVg has no such pair.
 */
val android.app.Activity.mHomeVg: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.mHomeVg)

val android.app.Activity.mHouseVg: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.mHouseVg)

val android.app.Activity.mReleaseVg: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.mReleaseVg)

val android.app.Activity.mMessageVg: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.mMessageVg)

val android.app.Activity.mMineVg: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.mMineVg)

val android.app.Activity.mHomeIv: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.mHomeIv)

val android.app.Activity.mHomeTv: android.widget.TextView
    get() = findViewById(com.brarato.R.id.mHomeTv)

val android.app.Activity.mHouseIv: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.mHouseIv)

val android.app.Activity.mHouseTv: android.widget.TextView
    get() = findViewById(com.brarato.R.id.mHouseTv)

val android.app.Activity.mMessageIv: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.mMessageIv)

val android.app.Activity.mMessageTv: android.widget.TextView
    get() = findViewById(com.brarato.R.id.mMessageTv)

val android.app.Activity.mMineIv: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.mMineIv)

val android.app.Activity.mMineTv: android.widget.TextView
    get() = findViewById(com.brarato.R.id.mMineTv)

/**
 * Typed as plain View, so a caller gets only View methods, such as setVisibility, without a cast.
 */
val android.app.Activity.mMessageNotice: android.view.View
    get() = findViewById(com.brarato.R.id.mMessageNotice)
