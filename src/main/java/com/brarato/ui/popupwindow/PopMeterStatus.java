/*
 * Popup for picking a meter filter status. The status codes are 0 for btn_all, 1 for
 * btn_not_recorder and 2 for btn_recorded. It restores the last confirmed code from
 * SharedPreferences under "meterStatus" and checks the matching radio button. Radio changes only
 * update currentStatus. The sure button saves the code, posts it in an EVENTBUS_FILTER_METER event
 * and dismisses, so closing without confirming leaves the stored value unchanged. The
 * code-to-button mapping appears twice and both copies must agree.
 */
package com.brarato.ui.popupwindow;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.brarato.R;
import com.brarato.base.context.LifeCycle;
import com.brarato.base.utils.SharedPreferencesUtils;
import com.brarato.base.widget.popupwindow.BasePop;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.service.entity.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

public class PopMeterStatus extends BasePop {

    /**
     * Holds the code chosen so far, not yet saved until the sure button is pressed.
     */
    private int currentStatus;

    public PopMeterStatus() {
        super(LifeCycle.Companion.stackTop(), R.layout.pop_meter_filter);
    }

    @Override
    public void initPop(View contentView, PopupWindow popupWindow) {
        // Defaults to 0 on first use when nothing has been stored yet.
        currentStatus = (int) SharedPreferencesUtils.get(activity, "meterStatus", 0);
        RadioGroup rg = contentView.findViewById(R.id.radioGroup);
        switch (currentStatus) {
            case 0:
                rg.check(R.id.btn_all);
                break;
            case 1:
                rg.check(R.id.btn_not_recorder);
                break;
            case 2:
                rg.check(R.id.btn_recorded);
                break;
            // An unrecognised stored code shows btn_all but currentStatus keeps that code, so
            // confirming without touching the radios saves and posts it again, for example 5 stays
            // 5.
            default:
                rg.check(R.id.btn_all);
                break;
        }


        // Ids other than the three buttons leave currentStatus unchanged.
        rg.setOnCheckedChangeListener((radioGroup, id) -> {
            if (id == R.id.btn_all) {
                currentStatus = 0;
            } else if (id == R.id.btn_not_recorder) {
                currentStatus = 1;
            } else if (id == R.id.btn_recorded) {
                currentStatus = 2;
            }
        });

        Button btnSure = contentView.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(view -> {
            // The stored value and the posted value are the same currentStatus, so the next popup
            // opens on the status just sent.
            SharedPreferencesUtils.put(activity, "meterStatus", currentStatus);
            ActivityEvent activityEvent = new ActivityEvent(EventBusEnum.EVENTBUS_FILTER_METER, currentStatus);
            EventBus.getDefault().post(activityEvent);
            popupWindow.dismiss();
        });

    }

}
