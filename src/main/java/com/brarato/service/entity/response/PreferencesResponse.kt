package com.brarato.service.entity.response

import com.brarato.service.entity.litepal.Feature
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * Company settings: contract defaults per side (flContract = owner, fmContract = tenant), approval
 * switches, bill types, payment methods and amenity/feature option lists.
 */
class PreferencesResponse {
    var flContract: ContractPreference? = null
    var fmContract: ContractPreference? = null
    var contractCheck: ContractCheck? = null
    var comm: Comm? = null
    var receType: ReceType? = null
    var billList: List<BillListBean>? = null
    var aptAmenity: List<Feature>? = null
    var roomCommAmenity: List<Feature>? = null
    var bldCommAmenity: List<Feature>? = null
    var aptFeature: List<Feature>? = null

    class ContractPreference {
        var hobbyDepositList: List<HobbyFee>? = null
        var hobbyFeeList: List<HobbyFee>? = null
        var depositList: List<IdentifiableModel>? = null
        var addFeeList: List<IdentifiableModel>? = null
        /** 1 = checking out needs approval. */
        var unrentApproval: Int? = null
        /** Lease terms offered, in months; rentDurationLock 1 = the end date follows the term. */
        var rentDuration: List<Int>? = null
        var rentDurationLock: Int? = null
    }

    /** A preferred deposit or fee: its type description, amount and (fees only) cycle id. */
    class HobbyFee {
        var description: String? = null
        var fee: Float? = null
        var feeCycle: Int? = null
    }

    /** 1 = contracts of that side (fm tenant, fl owner) need approval; idPhoto 1 = ID photo required. */
    class ContractCheck {
        var fm: Int? = null
        var fl: Int? = null
        var idPhoto: Int? = null
    }

    class Comm {
        /** 1 = real-name check is on. */
        var realName: Int? = null
    }

    class ReceType {
        var billReceTypeList: List<ReceTypeListBean> = emptyList()
    }

    class ReceTypeListBean {
        var id: Int = 0
        var name: String? = null
        var type: Int = 0
        var isShow: Boolean = false
    }

    /** A bill type; signId groups them (75 = penalties). */
    class BillListBean {
        var id: Int = 0
        var signId: Int = 0
        var name: String? = null
    }
}
