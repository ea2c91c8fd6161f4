@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_withdraw_cash_layout

// Hand-written stand-in for the kotlin-android-extensions synthetic properties of activity_withdraw_cash_layout.xml
// (the plugin was removed in Kotlin 1.8): each view id looked up on demand.

val android.app.Activity.titleBar: com.brarato.base.widget.TitleBar
    get() = findViewById(com.brarato.R.id.titleBar)

val android.app.Activity.edit_money: android.widget.EditText
    get() = findViewById(com.brarato.R.id.edit_money)

val android.app.Activity.tx_amount: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tx_amount)

val android.app.Activity.tx_tip: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tx_tip)

val android.app.Activity.tx_bank_name: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tx_bank_name)

val android.app.Activity.tx_bank_no: android.widget.TextView
    get() = findViewById(com.brarato.R.id.tx_bank_no)

val android.app.Activity.img_bank: android.widget.ImageView
    get() = findViewById(com.brarato.R.id.img_bank)
