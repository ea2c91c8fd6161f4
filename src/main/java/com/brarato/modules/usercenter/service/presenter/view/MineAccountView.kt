/*
 * Screen callback that receives a UserInfoZipResponse to build its form from.
 */
package com.brarato.modules.usercenter.service.presenter.view

import com.brarato.service.entity.response.UserInfoZipResponse

interface MineAccountView {
    fun createForm(userInfoZipResponse: UserInfoZipResponse)
}
