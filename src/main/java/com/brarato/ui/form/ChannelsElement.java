/*
 * Picker row for the contract signing channel, built once from two flags and the server's channel
 * list. The option list is fixed after construction and a default is preselected. A tap opens a
 * single-choice dialog, and the chosen channel is stored and redrawn.
 */
package com.brarato.ui.form;

import com.brarato.form.model.BasePickerElement;
import com.brarato.service.entity.response.ChannelResponse;
import com.brarato.ui.form.model.ChannelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约渠道选择: 纸质合同(0)、电子合同(1) 与服务端返回的第三方渠道
 */
public final class ChannelsElement extends BasePickerElement<ChannelBean> {
    private final List<ChannelBean> options = new ArrayList<>();

    private ChannelsElement(String tag, boolean isPaper, boolean isOnline, List<ChannelResponse> channels) {
        super(tag, "ChannelsElement".hashCode());
        setTitle("签约方式");
        if (isPaper) {
            options.add(new ChannelBean(0, "纸质合同"));
        }
        if (isOnline) {
            options.add(new ChannelBean(1, "电子合同"));
        }
        if (channels != null) {
            for (ChannelResponse channel : channels) {
                // Only ids above 1 are added, so server entries do not duplicate the built-in
                // paper (0) and electronic (1) options added above.
                if (channel.getId() > 1) {
                    options.add(new ChannelBean(channel.getId(), channel.getName()));
                }
            }
        }
        if (!options.isEmpty()) {
            // Tenants start on online signing where it is allowed (ContractFragment's contractType 1).
            setValueWithOutValueChange(options.get(isPaper && isOnline ? 1 : 0));
        }
        // With an empty option list no dialog opens, because ChoiceDialog returns early.
        onClick(e -> ChoiceDialog.show(getContext(), getTitle(), options, getValue(), ChannelBean::getName, bean -> {
            setValue(bean);
            reload();
        }));
    }

    public static ChannelsElement createInstance(String tag, boolean isPaper, boolean isOnline, List<ChannelResponse> channels) {
        return new ChannelsElement(tag, isPaper, isOnline, channels);
    }
}
