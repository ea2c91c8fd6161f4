package com.brarato.enumpackage

/** Meter kinds of the meter reading screens. */
enum class MeterTypeNum {
    METER_TYPE_NULL,
    METER_TYPE_ELE,
    METER_TYPE_GAS,
    METER_TYPE_HOT_WATER,
    METER_TYPE_CODE_WATER
}
