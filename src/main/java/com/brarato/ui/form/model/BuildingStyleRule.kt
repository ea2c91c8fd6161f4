/*
 * A validation rule for a floor-plan value returns the first error message it finds, or null when
 * the name is filled in and the area is above zero.
 */
package com.brarato.ui.form.model

import com.brarato.form.rule.Rule

/**
 * 户型须填写名称与大于 0 的面积
 */
class BuildingStyleRule private constructor() : Rule<BuildingStyle>() {

    override fun isValid(value: BuildingStyle?): String? {
        val space = value?.space
        // The checks run in order, so a null value reports the missing name first. An area of 0 or
        // -5 gives the must-be-above-zero message.
        return when {
            value?.name.isNullOrBlank() -> "请填写户型名称"
            space == null -> "请填写户型面积"
            space <= 0f -> "户型面积要大于0"
            else -> null
        }
    }

    companion object {
        @JvmStatic
        fun rule(): Rule<BuildingStyle> = BuildingStyleRule()
    }
}
