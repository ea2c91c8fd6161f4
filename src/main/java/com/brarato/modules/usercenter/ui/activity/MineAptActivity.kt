/*
 * Shows a form for editing apartment brand details and saves it through the presenter. On
 * creation, the activity sets the toolbar title and asks the presenter for the company info. The
 * presenter is expected to call back createForm with the response, which fills the lazily built
 * Form on the layout's RecyclerView. The single menu item passes that same Form instance to the
 * presenter for submission. The form is torn down after the activity's own onDestroy.
 */
package com.brarato.modules.usercenter.ui.activity

import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.ext.getDefaultCity
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.modules.usercenter.service.presenter.MineAptPresenter
import com.brarato.modules.usercenter.service.presenter.view.MineAptView
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.ui.form.DividerElement
import org.litepal.LitePal

class MineAptActivity : BaseMvpActivity<MineAptView, MineAptPresenter>(), MineAptView {

    /**
     * Lazy because findViewById only finds the RecyclerView once the layout from buildView has
     * been inflated, so the first access must come after creation.
     */
    private val form by lazy {
        Form(context, findViewById<RecyclerView>(R.id.recyclerView))
    }


    override fun buildView(): Int = R.layout.form_layout

    override fun createPresenter(): MineAptPresenter = MineAptPresenter(this, this, this)

    override fun viewDidCreated() {
        setToolbar(getString(R.string.title_apt))
        getCompanyInfo()
    }

    private fun getCompanyInfo() {
        mPresenter.getCompanyInfo()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_item, menu)
        // The inflated menu resource holds one item, which is retitled here and matched by
        // R.id.itemSingle in onOptionsItemSelected.
        val item = menu.getItem(0)
        item.title = "保存"
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.itemSingle) {
            submitAptInfo()
        }
        // Returns true for every item, not only itemSingle, so any selection is reported as
        // handled.
        return true
    }

    private fun submitAptInfo() {
        mPresenter.submitAptInfo(form)
    }


    /**
     * Builds a fresh element list from the response and replaces the form's contents, so a
     * repeated callback refreshes the form instead of appending to it.
     */
    override fun createForm(companyInfoResponse: CompanyInfoResponse) {
        val elements = arrayListOf<Element<*>>()
        elements.add(DividerElement.gap().setDecoration(false))
        elements.add(
            EditElement.eText("flatName").setHint("必填").setValue(companyInfoResponse.flatName).setTitle("公寓品牌")
        )
        // The options are every CityData row stored in LitePal, labelled by chName. On submit, the
        // tag "cityId" maps to the chosen city's cityId, or null when nothing is picked. The
        // preselected city comes from the response's cityId.
        elements.add(PickerElement.createInstance("cityId")
                .setOptions(LitePal.findAll(CityData::class.java))
                .setOptionToString {
                    return@setOptionToString it.chName
                }
                .setValueToServer { element ->
                    return@setValueToServer hashMapOf(element.tag to element.value?.cityId)
                }
                .setValue(getDefaultCity(companyInfoResponse.cityId))
                .setTitle("所在城市").setDecoration(false))
        // A gap separates the brand and city fields from the description area.
        elements.add(DividerElement.gap().setDecoration(false))
        elements.add(
            TextAreaElement.createInstance("flatDesc").setHint("选填").setValue(companyInfoResponse.flatDesc).setTitle("公寓简介").setDecoration(false)
        )
        form.replaceElements(elements)
    }

    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
