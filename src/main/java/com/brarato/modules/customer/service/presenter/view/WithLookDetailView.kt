/*
 * Callbacks WithLookDetailPresenter uses to show a customer, that customer's follow-up list, and a
 * finished give-up.
 */
package com.brarato.modules.customer.service.presenter.view

import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.FollowUpInfoResponse

interface WithLookDetailView {
    fun customerInfo(customerInfo: CustomerInfo)
    fun followList(follows: MutableList<FollowUpInfoResponse>)
    fun giveUpSucceed()
}
