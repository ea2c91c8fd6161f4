@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_contract_info

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of fragment_contract_info.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val androidx.fragment.app.Fragment.recyclerView: androidx.recyclerview.widget.RecyclerView
    get() = view!!.findViewById(com.brarato.R.id.recyclerView)
