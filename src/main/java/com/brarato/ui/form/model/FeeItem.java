/*
 * A mutable deposit row with a fixed position index, a deposit type and an amount. server()
 * flattens it into the index, the type id and the price, or returns null while no type is chosen.
 * toString gives the row's display text.
 */
package com.brarato.ui.form.model;

import com.brarato.service.entity.litepal.IdentifiableModel;

/**
 * 押金项: 押金类型 + 金额
 */
public class FeeItem {
    /**
     * Set at construction and copied unchanged into the submitted object.
     */
    private final int index;
    private IdentifiableModel type;
    private Float fee;

    public FeeItem(int index, IdentifiableModel type, Float fee) {
        this.index = index;
        this.type = type;
        this.fee = fee;
    }

    public int getIndex() {
        return index;
    }

    public IdentifiableModel getType() {
        return type;
    }

    public void setType(IdentifiableModel type) {
        this.type = type;
    }

    public Float getFee() {
        return fee;
    }

    public void setFee(Float fee) {
        this.fee = fee;
    }

    /**
     * @return 提交格式, 未选类型时为 null
     */
    public Server server() {
        return type == null ? null : new Server(index, type.getID(), fee);
    }

    @Override
    public String toString() {
        // Shows the type description, then the amount; e.g. type 水电押金 with fee 500.0 shows "水电押金
        // 500.0". Missing parts become empty, so a row with neither shows an empty string.
        return (type == null ? "" : type.getDescription()) + (fee == null ? "" : " " + fee);
    }

    public static class Server {
        private int index;
        private Integer type;
        private Float price;

        public Server(int index, Integer type, Float price) {
            this.index = index;
            this.type = type;
            this.price = price;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public Integer getType() {
            return type;
        }

        public Float getPrice() {
            return price;
        }
    }
}
