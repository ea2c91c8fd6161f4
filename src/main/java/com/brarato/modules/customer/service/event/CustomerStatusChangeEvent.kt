package com.brarato.modules.customer.service.event

/** Sent on the Rx Bus when a customer was given up or made private; the customer lists reload. */
class CustomerStatusChangeEvent
