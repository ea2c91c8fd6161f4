/*
 * Callbacks the checkout screen receives: the in and out PrListBean lists, a form built from a
 * RentResponse with the in and out amounts, and later refreshed amounts.
 */
package com.brarato.modules.billcenter.service.presenter.view

import com.brarato.service.entity.response.RentResponse

/** The checkout screen fed by BillRentPresenter. */
interface BillRentView {
    fun setPreListIn(beans: ArrayList<RentResponse.PrListBean>)
    fun setPreListOut(beans: ArrayList<RentResponse.PrListBean>)
    fun createFormBillRent(response: RentResponse, amountIn: Double, amountOut: Double)
    fun refreshPayment(amountIn: Double, amountOut: Double)
}
