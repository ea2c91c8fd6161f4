package com.brarato.base.mvp

import com.trello.rxlifecycle3.LifecycleProvider

/**
 * Presenters bind their requests to [provider]; the host (activity or fragment) attaches itself.
 */
abstract class BasePresenter<V>(protected val provider: LifecycleProvider<*>) {

    protected var host: Any? = null

    fun attach(view: Any) {
        host = view
    }

    fun detach() {
        host = null
    }
}
