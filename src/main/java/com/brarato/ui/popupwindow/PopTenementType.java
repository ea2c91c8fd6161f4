/*
 * Popup for choosing a rental category. The BizTypeShowEnum fixed at construction decides which of
 * three entries appear and in what order: "合租" with the room icon, "整租" with the house icon, "独栋"
 * with the building icon. initPop rebuilds the list and marks the row at currentPosition. A tap
 * stores the position and calls postEventBus, which maps type plus position to a
 * FragmentHouseEvent tag, then dismisses. The branches in initPop and postEventBus must keep the
 * same order for each type, or a tap posts the wrong tag.
 */
package com.brarato.ui.popupwindow;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarato.R;
import com.brarato.base.context.LifeCycle;
import com.brarato.base.widget.popupwindow.BasePop;
import com.brarato.enumpackage.BizTypeShowEnum;
import com.brarato.enumpackage.EventBusEnum;
import com.brarato.service.entity.FragmentHouseEvent;
import com.brarato.service.entity.bean.TenementTypeBean;
import com.brarato.ui.adapter.TextAdapter;
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PopTenementType extends BasePop {

    /**
     * Starts at 0, so the first row is marked on the first opening. It is kept between openings of
     * the same instance and stays in range because the list for a given type never changes.
     */
    private int currentPosition;
    /**
     * Reused across openings; initPop clears it before refilling.
     */
    private List<TenementTypeBean> list = new ArrayList<>();
    private BizTypeShowEnum type;

    /**
     * postEventBus switches on type, so a null value would throw there. initPop compares with
     * constant.equals(type), so null would only fall into its final else.
     */
    public PopTenementType(@NonNull BizTypeShowEnum t) {
        super(LifeCycle.Companion.stackTop(), R.layout.layout_recycleview);
        type = t;
    }

    /**
     * Uses SHOW_TYPE_NULL, which reaches the final branch in both methods and lists all three
     * entries.
     */
    public PopTenementType() {
        this(BizTypeShowEnum.SHOW_TYPE_NULL);
    }

    @Override
    public void initPop(View contentView, PopupWindow popupWindow) {
        // Without clearing, each reopening would append the entries again and the positions would
        // no longer match postEventBus.
        list.clear();

        // All three icons are loaded up front even though most branches use only one or two.
        Drawable houseDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_m_house);
        Drawable roomDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_m_room);
        Drawable buildingDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_m_building);

        // Each branch fixes the row order that postEventBus decodes; for example,
        // SHOW_TYPE_ROOM_BUILDING gives "合租" at 0 and "独栋" at 1.
        if (BizTypeShowEnum.SHOW_TYPE_APT_ROOM.equals(type)) {
            TenementTypeBean typeBeanRoom = new TenementTypeBean();
            typeBeanRoom.setContent("合租");
            typeBeanRoom.setDrawable(roomDrawable);
            list.add(typeBeanRoom);
            TenementTypeBean typeBeanHouse = new TenementTypeBean();
            typeBeanHouse.setDrawable(houseDrawable);
            typeBeanHouse.setContent("整租");
            list.add(typeBeanHouse);
        } else if (BizTypeShowEnum.SHOW_TYPE_ROOM_BUILDING.equals(type)) {
            TenementTypeBean typeBeanRoom = new TenementTypeBean();
            typeBeanRoom.setContent("合租");
            typeBeanRoom.setDrawable(roomDrawable);
            list.add(typeBeanRoom);
            TenementTypeBean typeBeanBuilding = new TenementTypeBean();
            typeBeanBuilding.setContent("独栋");
            typeBeanBuilding.setDrawable(buildingDrawable);
            list.add(typeBeanBuilding);
        } else if (BizTypeShowEnum.SHOW_TYPE_APT_BUILDING.equals(type)) {
            TenementTypeBean typeBeanHouse = new TenementTypeBean();
            typeBeanHouse.setContent("整租");
            typeBeanHouse.setDrawable(houseDrawable);
            list.add(typeBeanHouse);
            TenementTypeBean typeBeanBuilding = new TenementTypeBean();
            typeBeanBuilding.setContent("独栋");
            typeBeanBuilding.setDrawable(buildingDrawable);
            list.add(typeBeanBuilding);
        } else if (BizTypeShowEnum.SHOW_TYPE_ROOM.equals(type)) {
            TenementTypeBean typeBeanRoom = new TenementTypeBean();
            typeBeanRoom.setContent("合租");
            typeBeanRoom.setDrawable(roomDrawable);
            list.add(typeBeanRoom);
        } else if (BizTypeShowEnum.SHOW_TYPE_APT.equals(type)) {
            TenementTypeBean typeBeanHouse = new TenementTypeBean();
            typeBeanHouse.setContent("整租");
            typeBeanHouse.setDrawable(houseDrawable);
            list.add(typeBeanHouse);
        } else if (BizTypeShowEnum.SHOW_TYPE_BUILDING.equals(type)) {
            TenementTypeBean typeBeanBuilding = new TenementTypeBean();
            typeBeanBuilding.setContent("独栋");
            typeBeanBuilding.setDrawable(buildingDrawable);
            list.add(typeBeanBuilding);
        } else {
            TenementTypeBean typeBeanRoom = new TenementTypeBean();
            typeBeanRoom.setContent("合租");
            typeBeanRoom.setDrawable(roomDrawable);
            list.add(typeBeanRoom);

            TenementTypeBean typeBeanHouse = new TenementTypeBean();
            typeBeanHouse.setContent("整租");
            typeBeanHouse.setDrawable(houseDrawable);
            list.add(typeBeanHouse);

            TenementTypeBean typeBeanBuilding = new TenementTypeBean();
            typeBeanBuilding.setContent("独栋");
            typeBeanBuilding.setDrawable(buildingDrawable);
            list.add(typeBeanBuilding);
        }

        // Exactly one bean is flagged, the one at currentPosition, which TextAdapter uses to show
        // the current choice.
        for (int i = 0; i < list.size(); i++) {
            if (currentPosition == i) {
                list.get(i).setChoice(true);
            } else {
                list.get(i).setChoice(false);
            }
        }

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerDecoration(activity, false, 0));
        TextAdapter adapter = new TextAdapter(R.layout.item_text_layout, list);
        recyclerView.setAdapter(adapter);
        // currentPosition is updated before posting and dismissing, so the next opening marks the
        // row just tapped.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            currentPosition = position;
            postEventBus(position);
            popupWindow.dismiss();
        });

    }

    private void postEventBus(int position) {
        // Translates a row index back into a category tag according to the layout built in
        // initPop. For example, SHOW_TYPE_APT_BUILDING with position 1 is "独栋", so it posts
        // EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING. Positions that no branch handles post
        // nothing.
        switch (type) {
            case SHOW_TYPE_APT_ROOM:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM);
                    EventBus.getDefault().post(houseEvent);
                } else if (position == 1) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
            case SHOW_TYPE_ROOM_BUILDING:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM);
                    EventBus.getDefault().post(houseEvent);
                } else if (position == 1) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
            case SHOW_TYPE_APT_BUILDING:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE);
                    EventBus.getDefault().post(houseEvent);
                } else if (position == 1) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
            // Single-entry types only ever produce position 0, so only that index is handled.
            case SHOW_TYPE_APT:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE);
                    EventBus.getDefault().post(houseEvent);
                }

                break;
            case SHOW_TYPE_ROOM:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
            case SHOW_TYPE_BUILDING:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
            // Mirrors the final else in initPop: 0 posts the room tag, 1 the house tag and 2 the
            // building tag.
            default:
                if (position == 0) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_ROOM);
                    EventBus.getDefault().post(houseEvent);
                } else if (position == 1) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_HOUSE);
                    EventBus.getDefault().post(houseEvent);
                } else if (position == 2) {
                    FragmentHouseEvent houseEvent = new FragmentHouseEvent(EventBusEnum.EVENTBUS_POPUPWINDOW_BIZTYPE_HOUSE_BUILDING);
                    EventBus.getDefault().post(houseEvent);
                }
                break;
        }
    }
}
