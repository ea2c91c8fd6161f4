/*
 * Screen callback that shows user info, which may be null, and lights the company icon.
 */
package com.brarato.modules.usercenter.service.presenter.view

import com.brarato.service.entity.response.UserInfoZipResponse

interface MineView {
    fun showUserInfo(infoResponse: UserInfoZipResponse?)
    fun showCompanyIconLight()
}
