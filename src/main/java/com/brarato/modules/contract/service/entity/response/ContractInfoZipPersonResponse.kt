package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

/**
 * A contract and its signing person, fetched together (for renewal and reset).
 */
class ContractInfoZipPersonResponse(
    val contractInfoResponse: ContractInfoResponse,
    val contractPersonResponse: ContractPersonResponse
) : Serializable
