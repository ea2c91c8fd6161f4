package com.brarato.modules.contract.service.entity.event

/**
 * Bus event: a contract changed (checked out, settled ...) and its detail screens should reload.
 */
class ContractInfoNotifyEvent
