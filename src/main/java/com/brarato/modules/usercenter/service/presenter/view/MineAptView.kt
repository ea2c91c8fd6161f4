/*
 * Screen callback that receives a CompanyInfoResponse to build its form from.
 */
package com.brarato.modules.usercenter.service.presenter.view

import com.brarato.service.entity.response.CompanyInfoResponse

interface MineAptView {
    fun createForm(companyInfoResponse: CompanyInfoResponse)
}
