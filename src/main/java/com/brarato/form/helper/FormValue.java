package com.brarato.form.helper;

import java.util.Map;

/**
 * 复合表单值, 提交时展开到表单参数的顶层
 */
public interface FormValue {
    /**
     * @return 提交到服务端的参数, 可为 null
     */
    Map<String, Object> toServer();
}
