@file:Suppress("unused")

package kotlinx.android.synthetic.main.base_title_recycle_button_layout

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of base_title_recycle_button_layout.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val androidx.fragment.app.Fragment.titleBar: com.brarato.base.widget.TitleBar
    get() = view!!.findViewById(com.brarato.R.id.titleBar)

val androidx.fragment.app.Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById(com.brarato.R.id.recyclerView)

val androidx.fragment.app.Fragment.btn_next: android.widget.Button
    get() = view!!.findViewById(com.brarato.R.id.btn_next)

val androidx.fragment.app.Fragment.txt_tip: android.widget.TextView
    get() = view!!.findViewById(com.brarato.R.id.txt_tip)
