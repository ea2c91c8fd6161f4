/*
 * Picker row that is Parcelable by identity. Each instance gets a process-wide key and is held in
 * a static registry until onDestroy. Writing to a Parcel stores only that key, and reading it back
 * looks the key up in the registry. After onDestroy, or where the registry does not hold the key,
 * reading gives null.
 */
package com.brarato.form.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * 点击后进入下一页编辑的表单项, 下一页通过 setValue 写回。
 * 经 Bundle 传递时在同一进程内取回的是同一个实例。
 */
public final class PushElement<T> extends BasePickerElement<T> implements Parcelable {
    private static final SparseArray<PushElement<?>> LIVE = new SparseArray<>();
    private static int nextKey = 1;

    private final int key;
    private boolean required;

    private PushElement(String tag) {
        super(tag, "PushElement".hashCode());
        synchronized (LIVE) {
            // Keys start at 1 and are handed out under the registry lock, so two constructions
            // never share a key.
            key = nextKey++;
            LIVE.put(key, this);
        }
    }

    public static PushElement<Object> createElement(String tag) {
        return new PushElement<>(tag);
    }

    @SafeVarargs
    public static <T> PushElement<T> createElement(String tag, T... none) {
        return new PushElement<>(tag);
    }

    public PushElement<T> setRequired(boolean required) {
        this.required = required;
        // Besides storing the flag, this updates the title and redraws the row.
        setRequiredTitle(required);
        reload();
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (LIVE) {
            // Removing the key drops the registry's reference; a Parcel still holding the key then
            // reads back null.
            LIVE.remove(key);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
    }

    public static final Creator<PushElement<?>> CREATOR = new Creator<PushElement<?>>() {
        @Override
        public PushElement<?> createFromParcel(Parcel source) {
            synchronized (LIVE) {
                return LIVE.get(source.readInt());
            }
        }

        @Override
        public PushElement<?>[] newArray(int size) {
            return new PushElement<?>[size];
        }
    };
}
