/*
 * Callbacks the house-lead detail presenter uses to show follow-ups, fresh or already-held lead
 * info, and a finished give-up.
 */
package com.brarato.modules.customer.service.presenter.view

import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo

interface HouseDevelopDetailView {
    fun showFollows(follows: List<FollowUpInfoResponse>)
    fun showHouseDevelopInfo(info: HouseDevelopInfo)
    fun showLocalHouseDevelopInfo()
    fun giveUpSucceed()
}
