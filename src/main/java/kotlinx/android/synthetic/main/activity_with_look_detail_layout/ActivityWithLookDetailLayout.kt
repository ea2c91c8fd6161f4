/*
 * Extension properties that give any Activity typed access to the views under these com.brarato.R
 * ids, one findViewById call per read with nothing kept. They must be read after the content view
 * holding these ids is set. Names follow the ids exactly, with underscores, so a renamed id needs
 * the matching property renamed here.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_with_look_detail_layout

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_with_look_detail_layout.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.main: android.widget.RelativeLayout
    get() = findViewById(com.brarato.R.id.main)

/**
 * Named title_bar, while other packages declare a titleBar property for the same widget class; the
 * name a caller writes must match the package it imports.
 */
val android.app.Activity.title_bar: com.brarato.base.widget.TitleBar
    get() = findViewById(com.brarato.R.id.title_bar)

/**
 * Other packages also declare recyclerView, some on Fragment, where the lookup goes through the
 * fragment's view; this one is on Activity.
 */
val android.app.Activity.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(com.brarato.R.id.recyclerView)

val android.app.Activity.springView_content: com.liaoinstan.springview.widget.SpringView
    get() = findViewById(com.brarato.R.id.springView_content)

val android.app.Activity.avatar: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.avatar)

val android.app.Activity.tv_status: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tv_status)

val android.app.Activity.tv_name: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tv_name)

val android.app.Activity.tv_phone: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tv_phone)

val android.app.Activity.tv_content: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tv_content)

val android.app.Activity.btn_book: android.widget.TextView
    get() = findViewById(com.brarato.R.id.btn_book)

val android.app.Activity.btn_sign: android.widget.TextView
    get() = findViewById(com.brarato.R.id.btn_sign)

val android.app.Activity.btn_follow_up: android.widget.TextView
    get() = findViewById(com.brarato.R.id.btn_follow_up)

val android.app.Activity.btn_give_up: android.widget.TextView
    get() = findViewById(com.brarato.R.id.btn_give_up)

val android.app.Activity.img_call_phone: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.img_call_phone)
