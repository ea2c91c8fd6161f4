package com.brarato.ui.form.create

/**
 * Server keys shared by form builders and their hosts.
 */
object Forms {
    object AccountCreate {
        /** The related house, tenant or owner record of a bookkeeping entry. */
        const val HOUSE_ID = "houseId"
    }
}
