package com.brarato.modules.contract.ui.fragment.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A kind of living cost (water, power ...), from the local LivingCostTypeData table. */
@Parcelize
data class LivingCostType(val id: Int, val name: String?) : Parcelable
