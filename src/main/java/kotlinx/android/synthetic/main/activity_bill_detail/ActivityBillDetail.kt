/*
 * Extension properties that let any Activity reach these views as typed values from com.brarato.R
 * ids. A getter holds no reference between reads, so each read searches the window again. Read
 * them only after the activity's content view with these ids is in place. Where a loop needs a
 * view, keep it in a local.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_bill_detail

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_bill_detail.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.billRecycler: androidx.recyclerview.widget.RecyclerView
    get() = findViewById(com.brarato.R.id.billRecycler)

val android.app.Activity.springView: com.liaoinstan.springview.widget.SpringView
    get() = findViewById(com.brarato.R.id.springView)

val android.app.Activity.btnLayout: android.widget.LinearLayout
    get() = findViewById(com.brarato.R.id.btnLayout)

val android.app.Activity.payBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.payBtn)

val android.app.Activity.promptBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.promptBtn)

val android.app.Activity.contractBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.contractBtn)

val android.app.Activity.moreBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.moreBtn)

val android.app.Activity.cancelVoidBtn: android.widget.TextView
    get() = findViewById(com.brarato.R.id.cancelVoidBtn)
