/*
 * Callback that binds a custom Header's data onto its BaseViewHolder row.
 */
package com.brarato.form.model.helpers;

import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.form.model.Header;

/**
 * 自定义 Header 的绑定
 */
public interface HeaderConfig {
    void operate(BaseViewHolder holder, Header<?> header);
}
