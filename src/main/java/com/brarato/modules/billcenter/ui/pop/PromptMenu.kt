package com.brarato.modules.billcenter.ui.pop

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

/** Chooses how a rent reminder is sent: 0 = message only, 1 = message with a payment link. */
class PromptMenu(private val context: Context) {

    fun show(onModel: (Int) -> Unit) {
        MaterialDialog.Builder(context)
            .title("催租")
            .items(listOf("仅发送催租信息", "发送收租链接"))
            .itemsCallback { dialog, _, position, _ ->
                dialog.dismiss()
                onModel(position)
            }
            .show()
    }
}
