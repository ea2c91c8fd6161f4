/*
 * A mutable extra-fee row holds a fee type, a collection cycle and an amount, and can be flattened
 * into a Server object of ids for submission. The second constructor resolves a cycle id against
 * the owner or tenant cycle list from UserManager. It leaves the cycle null when the id is null or
 * not found. server() returns null until a fee type is chosen, so a row without a type produces no
 * submission object.
 */
package com.brarato.ui.form.model;

import com.brarato.common.UserManager;
import com.brarato.service.entity.litepal.IdentifiableModel;
import com.brarato.service.entity.response.CycleModel;

/**
 * 加收费用: 费用类型 + 收取周期 + 金额
 */
public class FeeCon {
    private IdentifiableModel feeType;
    private CycleModel feeCycle;
    private Float fee;

    public FeeCon(IdentifiableModel feeType, CycleModel feeCycle, Float fee) {
        this.feeType = feeType;
        this.feeCycle = feeCycle;
        this.fee = fee;
    }

    /**
     * @param feeCycle 周期 id, 在 UserManager.feeOnCycleList(isOwner) 中查找
     */
    public FeeCon(IdentifiableModel feeType, Integer feeCycle, Float fee, boolean isOwner) {
        // Starts with a null cycle; the loop below sets it only when an id matches.
        this(feeType, (CycleModel) null, fee);
        if (feeCycle != null) {
            for (CycleModel cycle : UserManager.feeOnCycleList(isOwner)) {
                // The loop does not stop at the first match, so if the list holds duplicate ids
                // the last match wins.
                if (cycle.getID() == feeCycle) {
                    this.feeCycle = cycle;
                }
            }
        }
    }

    public IdentifiableModel getFeeType() {
        return feeType;
    }

    public void setFeeType(IdentifiableModel feeType) {
        this.feeType = feeType;
    }

    public CycleModel getFeeCycle() {
        return feeCycle;
    }

    public void setFeeCycle(CycleModel feeCycle) {
        this.feeCycle = feeCycle;
    }

    public Float getFee() {
        return fee;
    }

    public void setFee(Float fee) {
        this.fee = fee;
    }

    /**
     * @return 提交格式, 未选费用类型时为 null
     */
    public Server server() {
        if (feeType == null) {
            return null;
        }
        // A missing cycle or amount is passed on as null; e.g. type 4 with no cycle and a fee of
        // 100.0 gives Server(4, null, 100.0).
        return new Server(feeType.getID(), feeCycle == null ? null : feeCycle.getID(), fee);
    }

    /**
     * The flat submission shape, holding only the ids and the amount.
     */
    public static class Server {
        private Integer feeType;
        private Integer feeCycle;
        private Float fee;

        public Server(Integer feeType, Integer feeCycle, Float fee) {
            this.feeType = feeType;
            this.feeCycle = feeCycle;
            this.fee = fee;
        }

        public Integer getFeeType() {
            return feeType;
        }

        public Integer getFeeCycle() {
            return feeCycle;
        }

        public Float getFee() {
            return fee;
        }
    }
}
