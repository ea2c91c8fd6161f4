/*
 * Runs the real-name check on an IO thread and passes the certificate code to the callback on the
 * main thread. On failure, an error toast is shown and the callback is never called.
 */
package com.brarato.modules.contract.new_contract.model

import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.utils.ext.showError
import com.brarato.modules.contract.service.api.ContractApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Real-name check of a person before online signing; the result is a certificate code. */
class AuthManager {

    fun checkAuth(name: String, idNum: String, callback: (Int) -> Unit) {
        Observable.fromCallable {
            val response = BaseHttpMethod.getInstance().create(ContractApi::class.java).checkAuth(name, idNum).execute()
            // A missing body, such as on an HTTP error, becomes an exception that carries the
            // status code, so the error toast can show it.
            response.body() ?: throw IllegalStateException("实名认证失败(${response.code()})")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback(it.certificateCode) }, { showError(it.message ?: "实名认证失败") })
    }
}
