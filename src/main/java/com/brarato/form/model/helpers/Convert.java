package com.brarato.form.model.helpers;

/**
 * 类型转换
 *
 * @param <F> 源类型
 * @param <T> 目标类型
 */
public interface Convert<F, T> {
    T apply(F f);
}
