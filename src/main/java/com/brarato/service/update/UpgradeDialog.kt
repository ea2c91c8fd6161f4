/*
 * Presents an UpgradeInfo as a dialog and starts the download through UpgradeChecker when the user
 * confirms; each progress callback rewrites the button text. The forceUpgrade flag decides three
 * things together: whether back or outside taps dismiss, whether the later button is added, and
 * whether the dialog closes on completion.
 */
package com.brarato.service.update

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.brarato.base.context.LifeCycle
import com.brarato.base.utils.ext.dpInt

/**
 * Offers the new version over the top screen; "立即更新" downloads and installs it (progress shown
 * on the button). A forced upgrade cannot be put off or cancelled.
 */
class UpgradeDialog(private val info: UpgradeInfo) : Dialog(LifeCycle.stackTop()) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发现新版本 ${info.version}")
        setCancelable(!info.forceUpgrade)
        val update = Button(context).apply { text = "立即更新" }
        val later = Button(context).apply { text = "以后再说" }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(20f.dpInt(), 10f.dpInt(), 20f.dpInt(), 10f.dpInt())
            addView(TextView(context).apply { text = info.notes ?: "" })
            addView(LinearLayout(context).apply {
                gravity = Gravity.END
                // Forced upgrades leave out the later button, so update is the only action
                // offered.
                if (!info.forceUpgrade) addView(later)
                addView(update)
            })
        })
        later.setOnClickListener { dismiss() }
        update.setOnClickListener {
            // Disabled so repeated taps do not start a second download.
            update.isEnabled = false
            UpgradeChecker().downloadApk(context, info) { percent ->
                update.text = "下载中 $percent%"
                // A forced dialog stays open at 100 percent.
                if (percent >= 100L && !info.forceUpgrade) dismiss()
            }
        }
    }
}
