/*
 * Shows the signed-in user's account profile as an editable form and sends edits back through the
 * presenter. After the toolbar is set, the presenter is asked for user info only once
 * SettingsDictionaries.ensure has run its callback. The presenter then answers through createForm,
 * which fills the form from the response. The save menu item passes the same form back to the
 * presenter for submission, and onDestroy releases the form.
 */
package com.brarato.modules.usercenter.ui.activity

import android.view.Menu
import android.view.MenuItem
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.common.SettingsDictionaries
import com.brarato.ext.getDefaultCountry
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.usercenter.service.presenter.MineAccountPresenter
import com.brarato.modules.usercenter.service.presenter.view.MineAccountView
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.service.image.URLImage
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SingImagePickerElement
import org.litepal.LitePal

class MineAccountActivity : BaseMvpActivity<MineAccountView, MineAccountPresenter>(), MineAccountView {

    /**
     * Built lazily because the RecyclerView only exists after the layout from buildView is set, so
     * the form must not be touched before the view is created.
     */
    private val form : Form by lazy {
        Form(context, findViewById(R.id.recyclerView))
    }


    override fun createPresenter(): MineAccountPresenter = MineAccountPresenter(this, this, this)

    override fun viewDidCreated() {
        setToolbar(getString(R.string.title_account))
        SettingsDictionaries.ensure(this) { getUserInfo() } // the countries are kept on the device first
    }

    override fun buildView(): Int = R.layout.form_layout

    private fun getUserInfo() {
        mPresenter.getUserInfo()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_item, menu)
        // menu_single_item supplies the single entry read here as item 0, and its title is
        // replaced with the save label.
        val item = menu.getItem(0)
        item.title = "保存"
        return true
    }

    /**
     * Any selection returns true, while only itemSingle triggers submission.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.itemSingle -> {
                submitAccountInfo()
            }
        }
        return true
    }

    private fun submitAccountInfo() {
        // The whole form is handed over, so the presenter reads current element values and runs
        // their rules itself.
        mPresenter.submitAccountInfo(form)
    }


    /**
     * replaceElements swaps in the full list on each call, so a repeated response rebuilds the
     * form rather than appending rows. Gender maps 0 to 女 and any other integer to 男. Country
     * options come from the local LitePal table, which is why loading waits for the settings
     * callback. On submit the country element sends a map of its tag to the chosen countryId, e.g.
     * {"country": id}, or null when nothing is picked.
     */
    override fun createForm(userInfoZipResponse: UserInfoZipResponse) {

        val data = userInfoZipResponse.userInfoResponse

        form.replaceElements(arrayListOf(
             DividerElement.gap().setDecoration(false),
             SingImagePickerElement.createElement("photo")
                     .setValue(URLImage.image(data.photo, "", ""))
                     .setTitle("头像")
                     .setDecoration(false),

             DividerElement.gap().setDecoration(false),
             EditElement.eText("firstName").setHint("真实姓名").setValue(data.firstName).setTitle("姓名"),
             EditElement.eText("userName").setHint("必填").setValue(data.userName).setTitle("昵称"),
             PickerElement.createInstance("gender")
                     .setOptions(listOf(0, 1))
                     .setOptionToString(Convert { integer -> if (integer != 0) "男" else "女" })
                     .setValue(data.gender)
                     .setTitle("性别"),
             PickerElement.createInstance("country")
                     .setOptions(LitePal.findAll(CountryData::class.java))
                     .setOptionToString(Convert { it.countryName })
                     .setValueToServer(Convert { element ->
                         hashMapOf<String, Any?>(Pair(element.tag, element.value?.countryId))
                     })
                     .setValue(getDefaultCountry(data.country))
                     .setTitle("国家"),
            EditElement.eText("idCard")
                     .setHint("选填")
                     // an empty id card is shown as no value
                     .setValue(if (data.idCard.isNullOrEmpty()) null else data.idCard)
                     .setTitle("证件")
                     .addRule(Rule.idIdentityCard(true))
                     .setDecoration(false)
        ))
    }


    /**
     * The form is released after the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        form.onDestroy()
    }
}
