/*
 * Shows a fixed privacy policy screen. It supplies its layout through buildView, and in
 * viewDidCreated it first sets up the title bar and then fills the content text view. Both steps
 * look up views by id, so they depend on the layout from buildView already being in place. The
 * activity reads no input and keeps no state.
 */
package com.brarato.modules.usercenter.ui.activity

import android.view.View
import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.TitleBar
import com.brarato.ext.setNormalColor

class PrivacyPolicyActivity : BaseActivity(){

    /**
     * Runs the two setup steps in turn. They touch different views and do not depend on each
     * other's results.
     */
    override fun viewDidCreated() {
        initTitleBar()
        readText()
    }
    /**
     * Uses a chained call, so each call's return value must offer the next setter. The left back
     * icon calls onBackPressed, so tapping it behaves like the system back button.
     */
    fun initTitleBar() {
        val bar = findViewById<TitleBar>(R.id.title_bar)
        bar.setNormalColor(this)
                .setTitle(getString(R.string.title_privacy_policy))
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener(View.OnClickListener { onBackPressed() })
    }

    /**
     * The layout returned here must contain views with the ids title_bar and mContentTv. Otherwise
     * findViewById yields null and the calls made on its result throw.
     */
    override fun buildView(): Int = R.layout.activity_privacy_policy

    /**
     * Despite its name, this method reads no file or resource. It assigns one hard-coded Chinese
     * string directly to the content view, so changing the policy text means editing this code
     * rather than a string resource.
     */
    private fun readText(){
       // The text is built by concatenating literals. The leading spaces indent the first
       // paragraph. Each " \n" line adds a spacer line around a section heading, and each item
       // ends with its own "\n", so the line breaks come entirely from these literals.
       findViewById<TextView>(R.id.mContentTv).text = "       安舍尊重并保护所有使用安舍平台服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，安舍会按照本隐私权政策的规定使用和披露您的个人信息。但安舍将以高度的勤勉、审慎义务对待这些信息。除本隐私权政策另有规定外，在未征得您事先许可的情况下，安舍不会将这些信息对外披露或向第三方提供。安舍会不时更新本隐私权政策。 您在同意安舍服务协议之时，即视为您已经同意本隐私权政策全部内容。本隐私权政策属于安舍服务协议不可分割的一部分。\n" +
               " \n" +
               "适用范围\n" +
               " \n" +
               "a） 在您注册或激活可以登录安舍平台的账户时，您在安舍平台提供的个人注册信息（应法律法规要求需公示的企业名称等相关工商注册信息以及自然人经营者的信息除外）；\n" +
               "b） 在您使用安舍平台服务，或访问安舍平台网页时，安舍自动接收并记录的您的浏览器和计算机上的信息，包括但不限于您的IP地址、浏览器的类型、使用的语言、 访问日期和时间、软硬件特征信息及您需求的网页记录等数据；如您下载或使用安舍或其关联公司移动客户端软件，或访问移动网页使用安舍平台服务时，安舍可能会读取与您位置和移动设备相关的信息，包括但不限于设备型号、设备识别码、操作系统、分辨率、电信运营商等。\n" +
               "c） 安舍通过合法途径从商业伙伴处取得的用户个人数据。\n" +
               "您了解并同意，以下信息不适用本隐私权政策：\n" +
               "a）您在使用安舍平台提供的搜索服务时输入的关键字信息；\n" +
               "b）在您未选择“匿名购买”和/或“匿名评价”功能时，安舍收集到的您在安舍进行交易的有关数据，包括但不限于出价、成交信息及评价详情；\n" +
               "c）信用评价、违反法律规定或违反安舍规则行为及安舍已对您采取的措施。\n" +
               " \n" +
               "信息使用\n" +
               " \n" +
               "a) 安舍不会向任何无关第三方提供、出售、出租、分享或交易您的个人信息，除非事先得到您的许可，或该第三方和安舍单独或共同为您提供服务，且在该服务结束后，其将被禁止访问包括其以前能够访问的所有这些资料。\n" +
               "b)安舍亦不允许任何第三方以任何手段收集、编辑、出售或者无偿传播您的个人信息。任何安舍平台用户如从事上述活动，一经发现，安舍有权立即终止与该用户的服务协议。\n" +
               "c) 为服务用户的目的，安舍或其关联公司可能通过使用您的个人信息，向您提供您可能感兴趣的信息，包括但不限于向您发出产品和服务信息，或通过系统向您展示个性化的第三方推广信息，或者与安舍合作伙伴共享信息以便他们向您发送有关其产品和服务的信息（后者需要您的事先同意）。\n" +
               "d) 安舍可以使用您的个人信息以预防、发现、调查欺诈、危害安全、非法或违反与安舍或其关联公司协议、政策或规则的行为，以保护您、其他安舍用户，或安舍或其关联公司合法权益。\n" +
               " \n" +
               "信息披露\n" +
               " \n" +
               "在如下情况下，安舍将依据您的个人意愿或法律的规定全部或部分的披露您的个人信息：\n" +
               "a) 经您事先同意，向第三方披露；\n" +
               "b) 如您是适格的知识产权投诉人并已提起投诉，应被投诉人要求，向被投诉人披露，以便双方处理可能的权利纠纷；\n" +
               "c) 根据法律的有关规定，或者行政或司法机构的要求，向第三方或者行政、司法机构披露；\n" +
               "d) 如您出现违反中国有关法律、法规或者安舍服务协议或相关规则的情况，需要向第三方披露；\n" +
               "e) 为提供您所要求的产品和服务，而必须和第三方分享您的个人信息；\n" +
               "f) 在安舍平台上创建的某一交易中，如交易任何一方履行或部分履行了交易义务并提出信息披露请求的，安舍有权决定向该用户提供其交易对方的联络方式等必要信息，以促成交易的完成或纠纷的解决。\n" +
               "g) 其它安舍根据法律、法规或者网站政策认为合适的披露。\n" +
               " \n" +
               "信息存储和交换\n" +
               " \n" +
               "安舍收集的有关您的信息和资料将保存在安舍及（或）其关联公司的服务器上，这些信息和资料可能传送至您所在国家、地区或安舍收集信息和资料所在地的境外并在境外被访问、存储和展示。\n" +
               " \n" +
               "Cookie的使用\n" +
               " \n" +
               "a) 在您未拒绝接受cookies的情况下，安舍会在您的计算机上设定或取用cookies，以便您能登录或使用依赖于cookies的安舍平台服务或功能。安舍使用cookies可为您提供更加周到的个性化服务，包括推广服务。\n" +
               "b) 您有权选择接受或拒绝接受cookies。您可以通过修改浏览器设置的方式拒绝接受cookies。但如果您选择拒绝接受cookies，则您可能无法登录或使用依赖于cookies的安舍平台服务或功能。\n" +
               "c) 通过安舍所设cookies所取得的有关信息，将适用本政策；\n" +
               "信息安全\n" +
               " \n" +
               "a) 您的账户均有安全保护功能，请妥善保管您的账户及密码信息。安舍将通过向其它服务器备份、对用户密码进行加密等安全措施确保您的信息不丢失，不被滥用和变造。尽管有前述安全措施，但同时也请您注意在信息网络上不存在“完善的安全措施”。\n" +
               "b) 在使用安舍平台服务进行网上交易时，您不可避免的要向交易对方或潜在的交易对方披露自己的个人信息，如联络方式或者邮政地址。请您妥善保护自己的个人信息，仅在必要的情形下向他人提供。如您发现自己的个人信息泄密，尤其是你的账户及密码发生泄露，请您立即联络安舍客服，以便安舍采取相应措施。\n" +
               " \n" +
               "未成年人的特别注意事项\n" +
               " \n" +
               "如果您不是具备完全民事权利能力和完全民事行为能力的自然人，您无权使用安舍平台服务，因此安舍希望您不要向我们提供任何个人信息。" 
    }
}
