/*
 * Serves as the countdown's finish action, opening the activity's picture-code dialog.
 */
package com.brarato.ui.activity.login

internal class LoginCheckCountDownOnFinish(val activity: LoginCheckActivity):() -> Unit {
    override fun invoke() {
        activity.showPicDialog()

    }
}
