package com.brarato.service.entity.response

/**
 * User and company info fetched together.
 */
class UserInfoZipResponse(val userInfoResponse: UserInfoResponse, val companyInfoResponse: CompanyInfoResponse)
