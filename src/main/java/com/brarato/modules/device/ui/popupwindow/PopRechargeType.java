/*
 * Shows a popup where the user enters a money amount to recharge one meter, previews what that
 * amount buys, and sends it to the recharge endpoint that matches the meter type. showPop inflates
 * the layout and shows the window, then calls initPop, which wires the live preview, the recharge
 * and close buttons and the close-on-success hook. The preview divides the money by unitPrice, so
 * setUnitPrice must be called before the user types. A successful request starts the button's
 * success animation, and the end of that animation closes the popup.
 */
package com.brarato.modules.device.ui.popupwindow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.brarato.R;
import com.brarato.base.context.LifeCycle;
import com.brarato.base.net.BaseHttpMethod;
import com.brarato.base.net.callback.CommonSubscribe;
import com.brarato.base.utils.EmptyUtils;
import com.brarato.base.utils.NetworkThrowableUtil;
import com.brarato.base.utils.NumberUtils;
import com.brarato.base.utils.ext.ToastExtKt;
import com.brarato.base.widget.popupwindow.BasePop;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.modules.device.service.api.DeviceService;
import com.brarato.service.entity.response.RechargeResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;

public class PopRechargeType extends BasePop {
    private DeviceTypeEnum rechargeType;

    /**
     * Kept as a field so that rechargeSucceed, which runs outside initPop, can end the loading
     * state.
     */
    private LoadingButton btnRecharge;
    private long meterId;
    /**
     * Stays 0 until setUnitPrice is called.
     */
    private double unitPrice;

    public PopRechargeType(@NonNull DeviceTypeEnum rechargeType,long meterId) {
        super(LifeCycle.Companion.stackTop(), R.layout.meter_recharge_popup_window);
        this.rechargeType = rechargeType;
        this.meterId = meterId;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    @Override
    public void initPop(View contentView, PopupWindow pop) {
        TextView tx_title = contentView.findViewById(R.id.tx_title);
        TextView tx_title_in = contentView.findViewById(R.id.tx_title_in);
        // Only the electric type gets the electric titles; cold water and hot water both get the
        // water titles.
        if (rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) {
            tx_title.setText("电表充值");
            tx_title_in.setText("入表电量：");
        } else {
            tx_title.setText("水表充值");
            tx_title_in.setText("入表水量：");
        }
        ImageButton imgBtn_close = contentView.findViewById(R.id.imgBtn_close);
        EditText edit_money = contentView.findViewById(com.brarato.jinmao.R.id.edit_money);
        TextView tx_money_in = contentView.findViewById(R.id.tx_money_in);
        TextView tx_in = contentView.findViewById(R.id.tx_in);

        btnRecharge = contentView.findViewById(R.id.btn_recharge);

        // skipInitialValue means no preview runs on subscription, so both preview fields stay as
        // laid out until the first edit.
        RxTextView.textChanges(edit_money)
                .skipInitialValue()
                .subscribe(charSequence -> {
                    Float money = null;
                    // Text that Float.valueOf rejects, such as an empty field or "abc", leaves
                    // money null, and the else branch then clears both previews.
                    try {
                        money = Float.valueOf(charSequence.toString());
                    } catch (Exception ignored) {
                    }
                    if (EmptyUtils.isNotEmpty(money)) {
                        tx_money_in.setText(String.format(activity.getString(R.string.format_s_money), NumberUtils.subZeroAndDot(String.valueOf(money))));
                        // The Float is widened to double before dividing: 12.5 entered with a
                        // unitPrice of 2.5 gives 5.0. With unitPrice still 0, the result is
                        // infinite, or NaN when 0 is entered.
                        double amount = money / unitPrice;
                        if (rechargeType == DeviceTypeEnum.DEVICE_TYPE_ELECTRIC) {
                            tx_in.setText(String.format(activity.getString(R.string.format_s_electric), NumberUtils.subZeroAndDot(NumberUtils.totalAmount(amount))));
                        } else {
                            tx_in.setText(String.format(activity.getString(R.string.format_s_weight), NumberUtils.subZeroAndDot(NumberUtils.totalAmount(amount))));
                        }
                    } else {
                        tx_money_in.setText("");
                        tx_in.setText("");
                    }
                });

        btnRecharge.setOnClickListener(v -> {
            String amount = edit_money.getText().toString();
            // Empty or unreadable input (e.g. ".") is rejected before Float.valueOf below.
            if (EmptyUtils.isEmpty(amount) || StringsKt.toFloatOrNull(amount) == null) {
                ToastExtKt.showError("请输入充值金额");
                return;
            }
            // Loading ends in loadingFailed from doOnError or in loadingSuccessful from
            // rechargeSucceed.
            btnRecharge.startLoading();
            DeviceService deviceService = BaseHttpMethod.getInstance().create(DeviceService.class);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("amount", Float.valueOf(amount));
            Observable<RechargeResponse> observable = null;
            // Only these three types map to an endpoint; for any other type, observable stays null
            // and no request is sent.
            switch (rechargeType) {
                case DEVICE_TYPE_WATER:
                    observable = deviceService.coldWaterRecharge(meterId, params);
                    break;
                case DEVICE_TYPE_HOT_WATER:
                    observable = deviceService.hotWaterRecharge(meterId, params);
                    break;
                case DEVICE_TYPE_ELECTRIC:
                    observable = deviceService.electricRecharge(meterId, params);
                    break;
            }
            if (observable != null) {
                // The request runs on the IO scheduler and its result arrives on the main thread,
                // so the button and toast calls below run on the UI thread.
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> {
                            btnRecharge.loadingFailed();
                            ToastExtKt.showError(NetworkThrowableUtil.INSTANCE.getMessage(throwable));
                        })
                        // The error is shown above; its body can be read only once.
                        .subscribe(CommonSubscribe.newInstanceWithOutProgress(this::rechargeSucceed, throwable -> { }));
            }
        });

        // Closing waits until the success animation has finished, so the user sees it; a failure
        // leaves the popup open for another try.
        btnRecharge.setAnimationEndListener(animationType -> {
            if (animationType == LoadingButton.AnimationType.SUCCESSFUL) {
                pop.dismiss();
            }
        });

        imgBtn_close.setOnClickListener(v -> pop.dismiss());
    }

    /**
     * The response is not read, because reaching this method counts as success; loadingSuccessful
     * starts the animation whose end the listener in initPop uses to dismiss.
     */
    private void rechargeSucceed(RechargeResponse response) {
        btnRecharge.loadingSuccessful();
        ToastExtKt.showMsg("充值成功");
    }

    /**
     * Each call builds a new PopupWindow and view tree, so initPop wires fresh views and
     * btnRecharge then points to the latest button.
     */
    @Override
    public PopupWindow showPop(int width, int height, View positionView, int gravity, int x, int y) {
        final View contentView = activity.getLayoutInflater().inflate(resource, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, width, height, true);
        setBackgroundAlpha(1.0f);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style_two);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Because the window is also focusable, a touch outside it dismisses the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(positionView, gravity, x, y);
        initPop(contentView, popupWindow);
        return popupWindow;
    }
}
