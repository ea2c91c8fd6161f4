/*
 * Runs the tenant or owner registration step of contract creation. It reads its mode from the
 * fragment arguments and prefills the form from a value map passed in them. On a button tap it
 * validates the form, turns it into a flat value map with the fee and deposit entries folded into
 * JSON strings, and posts it on EventBus as an ActivityEvent for other subscribers to act on. It
 * also listens on EventBus for two things: a request to scan an ID card, which starts a camera
 * screen, sends the photo to an OCR service and pushes the result into the credentials form
 * element; and contract-type changes, which relabel the next button. The EventBus registration
 * made in viewDidCreated is undone in onDestroyView.
 */
package com.brarato.modules.contract.ui.fragment.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.google.gson.Gson;
import com.ocr.aliocrlibrary.camera.CameraActivity;
import com.ocr.aliocrlibrary.common.EnumOcrFace;
import com.ocr.aliocrlibrary.http.OcrApi;
import com.ocr.aliocrlibrary.utils.HttpResult;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.callback.CommonSubscribe;
import com.brarato.base.utils.DateConvertUtils;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.FileUtils;
import com.brarato.base.utils.LogUtil;
import com.brarato.base.utils.StatusBarUtil;
import com.brarato.base.utils.ext.ToastExtKt;
import com.brarato.base.widget.TitleBar;
import com.brarato.common.UserManager;
import com.brarato.enumpackage.ContractActionEnum;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.ext.DefaultExtKt;
import com.brarato.form.model.EditElement;
import com.brarato.form.model.Header;
import com.brarato.form.model.PushElement;
import com.brarato.R;
import com.brarato.modules.contract.new_contract.model.AuthManager;
import com.brarato.modules.contract.ui.fragment.model.CredentialValue;
import com.brarato.service.api.SettingsService;
import com.brarato.service.entity.ActivityEvent;
import com.brarato.service.entity.response.CompanyInfoResponse;
import com.brarato.service.entity.response.OcrFrontResponse;
import com.brarato.service.entity.response.Output;
import com.brarato.service.entity.response.OutputInfo;
import com.brarato.service.image.UriImage;
import com.brarato.ui.form.ChannelsElement;
import com.brarato.ui.form.model.FeeCon;
import com.brarato.ui.form.model.FeeItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.collections.CollectionsKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractFragment extends BaseContractFragment {

    /**
     * Request code that ties the camera result in onActivityResult back to the ID card scan
     * started in eventOnMain.
     */
    public static final int REQUEST_CODE_CAMERA = 102;//身份证识别
    //租客和业主
    boolean isOwner;
    /**
     * Time saved when the camera is launched; onActivityResult rebuilds the same photo file name
     * from it, so it has to hold the same value between those two calls.
     */
    private long currentTimeMillis;
    /**
     * Fragment arguments, kept so that createForm can read the "value" prefill map after
     * viewDidCreated.
     */
    Bundle data;
    /**
     * Defaults to create. It is replaced by the "actionType" argument when one is present, and
     * updateButton uses it to pick the paper-signing label.
     */
    protected ContractActionEnum contractActionEnum = ContractActionEnum.ACTION_CREATE;
    private Gson gson = new Gson();

    /**
     * Both permission flags are read from the current user when the fragment object is built. The
     * public setters below can override them before viewDidCreated reads isOnlineContract.
     */
    protected boolean isPaperContract = UserManager.getInstance().hasPermission("FMCONINFO_A");
    protected boolean isOnlineContract = UserManager.getInstance().hasPermission("FMCONINFO_AO");
    //0纸质合同签署；1：线上邀请签约
    int contractType = 0;
    /**
     * Result code from the identity check in authCheck. It stays 0 until that check runs, and
     * onNext copies it into every map it posts.
     */
    private int certificateCode = 0;

    @Override
    public void viewDidCreated() {
        // Arguments are read before the base implementation runs, so isOwner and
        // contractActionEnum already hold their argument values for any overridden method it
        // calls.
        data = getArguments();
        if (data != null) {
            isOwner = data.getBoolean("isOwner");
            ContractActionEnum actionType = (ContractActionEnum) data.getSerializable("actionType");
            if (actionType != null) contractActionEnum = actionType;
        }
        super.viewDidCreated();
        // eventOnMain receives events only between this registration and the unregister call in
        // onDestroyView.
        EventBus.getDefault().register(this);
        // 租客版本可以预览合同
        btnPreviewContract.setVisibility(isOwner ? View.GONE : View.VISIBLE);

        // Only the tenant version can switch to online invitation signing, and only with the
        // online-contract permission; otherwise contractType stays 0 (paper).
        if (!isOwner) {
            if (isOnlineContract) {
                contractType = 1;
            }
        }
        updateButton();

        createForm();
    }

    @Override
    protected void setTitleBar(TitleBar titleBar) {//业主版本顶部文字与租客不同，需要单独设置
        titleBar.setLeftVisible(false);
        titleBar.setTitle(isOwner ? "业主登记" : "租客登记");
        titleBar.hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0);
    }

    /**
     * The two preview buttons go straight to onNext with their preview event. The next button
     * first goes through authCheck, which may run an identity check before calling the same
     * onNext.
     */
    @Override
    @OnClick({R.id.btn_preview_contract, R.id.btn_preview_bill, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_preview_contract:
                onNext(EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT);
                break;
            case R.id.btn_preview_bill:
                onNext(EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_BILL);
                break;
            case R.id.btn_next:
                authCheck();
                break;
            default:
                break;
        }
    }

    private void authCheck() {
        HashMap<String, Object> values = getForm().getValues(false);
        // 线上签约且证件类型为身份证时，先做实名认证
        boolean isPreing = Objects.equals(values.get("preing"), 1);
        boolean isIdNumTypeOne = Objects.equals(values.get("idNumType"), "1");
        if (isPreing && isIdNumTypeOne) {
            String name = (String) values.get("firstName");
            String idNum = (String) values.get("idNum");
            // The callback stores the returned code before calling onNext, so the posted map
            // carries it. The lambda returns null to satisfy the callback's return type.
            new AuthManager().checkAuth(name, idNum, (code) -> {
                certificateCode = code;
                onNext(EventBusEnum.EVENTBUS_CONTRACT_FINISHED);
                return null;
            });
        } else {
            onNext(EventBusEnum.EVENTBUS_CONTRACT_FINISHED);
        }
    }

    private void onNext(EventBusEnum event) {
        // Validation runs first and only the first error is shown; nothing is posted while any
        // error remains.
        List<String> errors = getForm().isValidForm();
        if(!errors.isEmpty()){
            ToastExtKt.showError(errors.get(0));
            return;
        }
        // getValue is asked for its true variant only for the contract preview. bindToLifecycle
        // ties the subscription to the fragment's lifecycle, and each emitted map is changed in
        // place and then posted.
        getForm().getValue(event == EventBusEnum.EVENTBUS_CONTRACT_PREVIEW_CONTRACT)
                .compose(bindToLifecycle())
                .subscribe(map -> {
                    map.put("certificateCode", certificateCode);
                    String mobilePhone = (String) map.get("mobilePhone");
                    if (EmptyUtils.isNotEmpty(mobilePhone)) {
                        // Accepts exactly 11 digits starting with 13 to 19. For example,
                        // 13812345678 passes, while 12812345678 and 1381234567 show the error and
                        // stop the post. An empty or missing phone skips this check.
                        final String regex = "^(13|14|15|16|17|18|19)\\d{9}$";
                        if (!Pattern.matches(regex, mobilePhone)) {
                            ToastExtKt.showError("请输入有效的电话号码");
                            return;
                        }
                    }
                    // Deposit and extra-fee entries are collected from keys with the prefixes
                    // "deposit_" and "feeCon_". An entry whose server() is null is left out.
                    List<FeeItem.Server> deposits = new ArrayList<>();
                    List<FeeCon.Server> feeCons = new ArrayList<>();
                    FeeItem.Server feeItem = null;
                    for (String key : map.keySet()) {
                        // The normal deposit is held aside so it can be put first after the loop,
                        // whatever order the map iterates in.
                        if (key.equals("DEPOSIT_NORMAL") && Objects.nonNull(map.get(key))) {
                            feeItem = (FeeItem.Server) map.get(key);
                        }
                        if (key.startsWith("deposit_")) {
                            FeeItem item = (FeeItem) map.get(key);
                            FeeItem.Server server = item.server();
                            if (server != null) deposits.add(server);
                        } else if (key.startsWith("feeCon_")) {
                            FeeCon item = (FeeCon) map.get(key);
                            FeeCon.Server server = item.server();
                            if (server != null) feeCons.add(server);
                        }
                    }
                    // The index is set after the insert. With a normal deposit and two others, the
                    // normal one gets index 0 and the others get 1 and 2.
                    if (Objects.nonNull(feeItem)) deposits.add(0, feeItem);
                    for (int i = 0; i < deposits.size(); i++) {
                        deposits.get(i).setIndex(i);
                    }
                    // Both lists go into the map as JSON strings under "depositCon" and "feeCon".
                    // The individual "deposit_" and "feeCon_" entries stay in the map; only
                    // "DEPOSIT_NORMAL" is removed.
                    map.put("depositCon", gson.toJson(deposits));
                    map.put("feeCon", gson.toJson(feeCons));
                    map.remove("DEPOSIT_NORMAL");
                    // eventOnMain falls to its default branch for these event types, so only other
                    // subscribers act on them.
                    EventBus.getDefault().post(new ActivityEvent(event, map));
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnMain(ActivityEvent event) {
        // Every ActivityEvent arrives here on the main thread, including the ones this fragment
        // posts. getMessage must hold an EventBusEnum, or the cast throws.
        EventBusEnum eventBusEnum = (EventBusEnum) event.getMessage();
        switch (eventBusEnum) {
            case EVENTBUS_CONTRACT_OCR_IDCRAR://OCR识别身份证
                // The photo file in external storage is named from the current time, and its path
                // is handed to the camera screen as "outputFilePath".
                currentTimeMillis = System.currentTimeMillis();
                File file = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + "pic.jpg");
                Intent intent = new Intent(context, CameraActivity.class);
                intent.putExtra("outputFilePath", file.getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case EVENTBUS_CONTRACT_TYPE://修改底部文字
                // The event object must be an Integer: 0 means paper signing and any other value
                // means online invitation, as updateButton reads it.
                contractType = (int) event.getObject();
                updateButton();
                break;
            default:
                break;
        }
    }

    private void updateButton() {
        // contractType decides first. Any nonzero type shows the invitation text whatever the
        // action. For type 0, the reset and renew actions replace the default create text, so
        // ACTION_RENEW with type 0 gives the renew label.
        String text = "创建合同";
        //纸质签约，新合同按钮文案
        if (contractType == 0) {
            if (contractActionEnum == ContractActionEnum.ACTION_RESET) {
                text = "重置并创建合同";
            }
            if (contractActionEnum == ContractActionEnum.ACTION_RENEW) {
                text = "续租";
            }
        }
        //邀请签约
        else {
            text = "邀请线上签约";
        }
        nextButton.setText(text);
    }

    protected boolean isOwner() {
        return isOwner;
    }

    public void setPaperContract(boolean paperContract) {
        isPaperContract = paperContract;
    }

    public void setOnlineContract(boolean onlineContract) {
        isOnlineContract = onlineContract;
    }

    protected void createForm() {
        // Prefills the form when the arguments carry a "value" map. Then, for a tenant with online
        // permission, it asks the server for the company's signing status.
        HashMap<String, Object> value = (HashMap<String, Object>) data.getSerializable("value");
        if (value != null)
            setValue(value);
        //线上签约提示剩余签约次数
        if (!isOwner && isOnlineContract) {
            getSignSurplusCount();
        }
    }

    private void getSignSurplusCount() {
        BaseHttpMethod.getInstance().create(SettingsService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(
                        (CompanyInfoResponse response) -> {
                            String message = null;
                            // At most one notice is built, because the two conditions cannot both
                            // hold. A status other than 2 gives the authentication warning. Status
                            // 2 with a count of 50 or less gives the recharge text, so a count of
                            // 30 shows it and a count of 51 shows nothing.
                            if (response.getAuthStatus() != 2) {
                                message = "个人或企业认证未通过，签约后将无法律效力。";
                            }
                            int count = response.getBestSignSurplusCount();
                            if (response.getAuthStatus() == 2 && count <= 50) {
                                message = "电子签章剩余份数为" + count + "请及时充值。";
                            }
                            if (message != null) {
                                // The notice is inserted at the position of the "sendMsg" element.
                                // It is hidden while the "preing" channel has id 0, and "preing"
                                // is listed as the element the hidden rule depends on.
                                int position = getForm().elementPosition("sendMsg");
                                getForm().insertElement(position, Header.common("leftSignCount")
                                        .setColor(R.color.themeColor)
                                        .setTextSize(12)
                                        .setTitle(message)
                                        .hidden((form) -> {
                                            ChannelsElement channelsElement = (ChannelsElement) getForm().getElementByTag("preing");
                                            return channelsElement != null && channelsElement.getValue().getId() == 0;
                                        }, new String[]{"preing"}));
                            }
                        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful camera result that carries data. The photo path is rebuilt
        // from the currentTimeMillis saved when the camera was launched.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK && data != null) {
            String contentType = data.getStringExtra("contentType");
            File file = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + "pic.jpg");
            String imgPath = file.getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                File fileFront = new File(imgPath);
                // The returned contentType picks the OCR side: "IDCardFront" sends the face side
                // and "IDCardBack" sends the back. Any other value does nothing.
                if ("IDCardFront".equals(contentType)) {//身份证正面 调用正面OCR识别
                    getOcrResult(fileFront, EnumOcrFace.FACE);
                } else if ("IDCardBack".equals(contentType)) {
                    //身份证反面照片
                    getOcrResult(fileFront, EnumOcrFace.BACK);
                }
            }
        }
    }

    /**
     * 识别身份证信息
     *
     * @param file 调用照相机返回图片文件
     */
    private void getOcrResult(File file, EnumOcrFace face) {
        // A failure callback is ignored without feedback. A response is moved onto the UI thread
        // with runOnUiThread, and is dropped when the fragment has no activity.
        OcrApi.getInstance().httpTest(file, face, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest request, Exception e) {
            }

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                String result = HttpResult.getResultString(response);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        // On code 200 the body is decoded with the SDK encoding and parsed as the
                        // front-side response. The first output's data value is itself a JSON
                        // string, so it is parsed a second time into OutputInfo. Any other code
                        // shows a retry toast and logs the result text.
                        if (response.getCode() == 200) {
                            String body = new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING);
                            Gson gson = new Gson();
                            //识别正面
                            OcrFrontResponse frontResponse = gson.fromJson(body, OcrFrontResponse.class);
                            Output output = frontResponse.getOutputs().get(0);
                            OutputInfo outputInfo = gson.fromJson(output.getOutputValue().getDataValue(), OutputInfo.class);
                            refreshIdCardInfo(outputInfo, file);
                        } else {
                            ToastExtKt.showError("证件读取失败,请重试！");
                            LogUtil.i("zasqqq", result);
                        }
                    });
                }
            }
        });
    }

    //保存OCR内容至表单
    final void refreshIdCardInfo(OutputInfo outputInfo, File file) {
        // Both target elements are looked up by tag, and each one is skipped when it is absent.
        EditElement firstName = (EditElement) getForm().getElementByTag("firstName");
        PushElement credentialElement = (PushElement) getForm().getElementByTag("ELEMENT_CREDENTIALS");
        if (firstName != null) {
            firstName.setValue(outputInfo.getName());
        }
        // Gender starts at 0, so "女" and any unrecognised text both give 0; only "男" gives 1.
        int gender = 0;
        if ("男".equals(outputInfo.getSex())) {
            gender = 1;
        } else if ("女".equals(outputInfo.getSex())) {
            gender = 0;
        }

        if (credentialElement != null) {
            Uri uri = FileUtils.getImageContentUri(context, file);
            // The birth string is parsed with the yyyyMMdd pattern, so 19900215 becomes 15
            // February 1990. The photo is passed as a one-image list through its content URI.
            CredentialValue value = new CredentialValue(
                    outputInfo.getNum(),
                    DateConvertUtils.stringToDate(outputInfo.getBirth(), "yyyyMMdd"),
                    CollectionsKt.listOf(UriImage.Companion.image(uri)),
                    gender
            );
            // The credential type is built from the same "1" code that authCheck compares
            // idNumType against.
            value.setIdcardTypeData(DefaultExtKt.getDefaultIdCardType("1"));
            Bundle bundle = new Bundle();
            bundle.putBoolean("isOwner", isOwner);
            bundle.putBoolean("isImgRequired", true);
            bundle.putParcelable("pushElement", credentialElement);

            // The credentials screen gets the element itself in its bundle, and the element's
            // value is set after start is called.
            start(CredentialsFragment.Companion.newInstance(bundle));
            credentialElement.setValue(value);
            LogUtil.i("zasqqq", "file path = " + FileUtils.getPathFromUri(context, uri));
        }
    }
}
