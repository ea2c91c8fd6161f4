/*
 * Popup listing search categories: six fixed labels followed by a device label and a meter label,
 * both chosen in the constructor from the given enums. Tapping a row posts a FragmentSearchEvent
 * tagged EVENTBUS_POPUPWINDOW_SEARCH carrying only the row index, then dismisses. Receivers must
 * therefore rely on the list order: indexes 0 to 5 are the fixed labels, 6 is the device label and
 * 7 is the meter label.
 */
package com.brarato.ui.popupwindow;

import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.base.context.LifeCycle;
import com.brarato.base.widget.popupwindow.BasePop;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.enumpackage.MeterTypeNum;
import com.brarato.service.entity.FragmentSearchEvent;
import com.brarato.ui.adapter.SearchTypeAdapter;
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopSearchType extends BasePop {

    private String deviceName;
    private String meterName;

    /**
     * Both arguments are switched on, so passing null throws a NullPointerException here.
     */
    public PopSearchType(@NonNull DeviceTypeEnum deviceType, @NonNull MeterTypeNum meterType) {
        super(LifeCycle.Companion.stackTop(), R.layout.layout_popupwindow_search);
        // Only four device types get a specific label; any other constant gets the generic "设备".
        switch (deviceType) {
            case DEVICE_TYPE_LOCK:
                deviceName = "门锁";
                break;
            case DEVICE_TYPE_ELECTRIC:
                deviceName = "电表";
                break;
            case DEVICE_TYPE_WATER:
                deviceName = "冷水表";
                break;
            case DEVICE_TYPE_HOT_WATER:
                deviceName = "热水表";
                break;
            default:
                deviceName = "设备";
                break;
        }

        // Likewise, meter types not listed fall back to the generic "仪表".
        switch (meterType) {
            case METER_TYPE_ELE:
                meterName = "电表";
                break;
            case METER_TYPE_GAS:
                meterName = "煤表";
                break;
            case METER_TYPE_CODE_WATER:
                meterName = "冷水表";
                break;
            case METER_TYPE_HOT_WATER:
                meterName = "热水表";
                break;
            default:
                meterName = "仪表";
                break;
        }
    }

    @Override
    public void initPop(View contentView, PopupWindow popupWindow) {
        // Arrays.asList gives a fixed-size list of eight entries. Reordering or inserting items
        // shifts the positions that subscribers receive.
        List<String> list = Arrays.asList("合租", "整租", "独栋", "租客", "业主", "客源", deviceName, meterName);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(activity, false, 0));
        SearchTypeAdapter adapter = new SearchTypeAdapter(R.layout.item_search_type_layout, list);
        recyclerView.setAdapter(adapter);
        // The click only reports the position, so the label text never leaves this popup.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            postEventBus(position);
            popupWindow.dismiss();
        });

    }

    /**
     * A new event is built per click; the position is set after construction because the
     * constructor only takes the event tag.
     */
    private void postEventBus(int position) {
        FragmentSearchEvent event = new FragmentSearchEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_SEARCH);
        event.setPosition(position);
        EventBus.getDefault().post(event);
    }
}
