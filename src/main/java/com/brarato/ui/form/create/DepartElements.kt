/*
 * Returns a blank spacer and the department picker at once, then fills the picker's options when
 * the request finishes.
 */
package com.brarato.ui.form.create

import com.brarato.base.net.BaseHttpMethod
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.wallet.service.api.WalletService
import com.brarato.service.entity.response.DepartLevel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The department rows of the house and building forms: one picker over every department the
 * user may choose, loaded from departs/depart-level, sent as departId.
 */
object DepartElements {

    fun create(): List<Element<*>> {
        val depart = PickerElement.createInstance<DepartLevel>("departId")
        // With no choice, departId is sent as null.
        depart.setOptionToString(Convert { it.name ?: "" })
                .setValueToServer(Convert { hashMapOf<String, Any?>("departId" to it.value?.id) })
                .setNoValueDisplayText("选填")
                .setTitle("所属部门")
        // Fetched on the io thread and applied on the main thread; until then, or after an error,
        // the picker has no options.
        BaseHttpMethod.getInstance().create(WalletService::class.java)
                .getDepartLevel(hashMapOf<String, Any>("showEmployee" to 0, "leafEmployee" to 0, "selfLimit" to 1))
                .map { levels -> levels.flatten().distinctBy { it.id } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ departs -> depart.setOptions(departs) }, { })
        return listOf(Header.blank(), depart)
    }
}
