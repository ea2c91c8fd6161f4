/*
 * Reuses the device list as a search result screen. The biz type and device type are read from the
 * fragment arguments before the parent's setup runs. The parent's first-content hook is emptied,
 * so requests come from getSearchList: it writes page, keyword and biz type into the parent's
 * shared request map and refreshes. getContentObservable passes the stored device type to the
 * parent before every request.
 */
package com.brarato.ui.fragment.search;

import android.os.Bundle;
import android.view.View;

import com.brarato.base.utils.EmptyUtils;
import com.brarato.enumpackage.DeviceTypeEnum;
import com.brarato.modules.device.service.entity.response.DeviceListResponse;
import com.brarato.modules.device.ui.fragment.DeviceListFragment;
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum;

import io.reactivex.Observable;

import java.util.Map;

public class DeviceSearchFragment extends DeviceListFragment implements OnSearch {



    private HouseBizTypeEnum bizType;
    private DeviceTypeEnum type;

    @Override
    public void viewDidCreated() {
        // Runs before super.viewDidCreated so both fields are already filled when the parent's
        // setup code runs.
        initBundle();
        super.viewDidCreated();

        getTvCount().setVisibility(View.GONE);
    }

    @Override
    protected void getFirstContent() {

    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bizType")) {
                bizType = (HouseBizTypeEnum) bundle.getSerializable("bizType");
            }
            if (bundle.containsKey("deviceTypeEnum")) {
                type = (DeviceTypeEnum) bundle.getSerializable("deviceTypeEnum");
            }

        }
    }

    @Override
    public void getSearchList(String searchWord) {
        if (EmptyUtils.isEmpty(searchWord)) {
            showContentEmptyView();
        } else {
            // Each new keyword restarts paging at page 1 instead of continuing from the previous
            // search's page.
            getRequestMap().put("pageNum", 1);
            getRequestMap().put("searchKey", searchWord);

            // A missing biz type, or one whose typeId is 0, falls back to 2; for example, with no
            // "bizType" argument the request carries bizType=2.
            if (null != bizType && bizType.getTypeId() != 0) {
                getRequestMap().put("bizType", bizType.getTypeId());
            } else {
                getRequestMap().put("bizType", 2);
            }

            onRefresh();
        }
    }

    @Override
    protected Observable<DeviceListResponse> getContentObservable(Map<String, Object> map) {
        // Set on every request; it stays null when the "deviceTypeEnum" argument was absent.
        setMDeviceTypeEnum(type);
        return super.getContentObservable(map);
    }
}
