package com.brarato.modules.customer.service.event

/** Sent on the Rx Bus when a house lead changed (created, edited, given up); the lead lists reload. */
class HouseDevelopStatusChangeEvent
