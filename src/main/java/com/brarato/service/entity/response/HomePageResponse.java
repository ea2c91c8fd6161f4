/*
 * Plain data holder for a set of counts and amounts, grouped into one nested class per area
 * (operations, finance, notices, services, app notices, device counts, approvals) plus a single
 * approvalPendingCount. Every class, outer and nested, has only private fields with matching
 * getters and setters and no logic, so values come back exactly as they were set. Unset fields
 * keep Java defaults: null for objects, lists and Strings, 0 or 0.0 for numbers. The outer class
 * and each nested class implement Serializable, so a whole instance can go through Java
 * serialization as one object graph.
 */
package com.brarato.service.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java computes one from each
 * class's shape; adding, removing or retyping a field changes it, and a previously serialized
 * instance then fails to deserialize with InvalidClassException.
 */
public class HomePageResponse implements Serializable {

    /**
     * Each nested-type field is null until its setter is called, so a chained read such as
     * getOperateCount().getZaizu() needs the outer getter checked first.
     */
    private OperateCountBean operateCount;
    private FinanceCountBean financeCount;
    private NoticeCountBean noticeCount;
    private ServiceCountBean serviceCount;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * list, so changes made through either side show in both. For serialization the runtime list
     * type must itself be Serializable, as ArrayList is.
     */
    private List<InteligentDeviceCount> inteligentDeviceCount;
    private AppNoticeCountBean appNoticeCount;
    private ApprovalCount approvalCount;
    /**
     * A separate int beside approvalCount; nothing in this class derives it from, or checks it
     * against, the counts inside ApprovalCount.
     */
    private int approvalPendingCount;

    public int getApprovalPendingCount() {
        return approvalPendingCount;
    }

    public void setApprovalPendingCount(int approvalPendingCount) {
        this.approvalPendingCount = approvalPendingCount;
    }

    public FinanceCountBean getFinanceCount() {
        return financeCount;
    }

    public void setFinanceCount(FinanceCountBean financeCount) {
        this.financeCount = financeCount;
    }

    public NoticeCountBean getNoticeCount() {
        return noticeCount;
    }

    public void setNoticeCount(NoticeCountBean noticeCount) {
        this.noticeCount = noticeCount;
    }

    public OperateCountBean getOperateCount() {
        return operateCount;
    }

    public void setOperateCount(OperateCountBean operateCount) {
        this.operateCount = operateCount;
    }

    public ServiceCountBean getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(ServiceCountBean serviceCount) {
        this.serviceCount = serviceCount;
    }

    public List<InteligentDeviceCount> getInteligentDeviceCount() {
        return inteligentDeviceCount;
    }

    public void setInteligentDeviceCount(List<InteligentDeviceCount> inteligentDeviceCount) {
        this.inteligentDeviceCount = inteligentDeviceCount;
    }

    public AppNoticeCountBean getAppNoticeCount() {
        return appNoticeCount;
    }

    public void setAppNoticeCount(AppNoticeCountBean appNoticeCount) {
        this.appNoticeCount = appNoticeCount;
    }

    public ApprovalCount getApprovalCount() {
        return approvalCount;
    }

    public void setApprovalCount(ApprovalCount approvalCount) {
        this.approvalCount = approvalCount;
    }

    /**
     * Static nested class, so its instances hold no reference to a HomePageResponse and can be
     * created and serialized on their own.
     */
    public static class OperateCountBean implements Serializable {

        /**
         * allhouse, zaizu, kongzhi and the kongzhi10/30/99 fields are Strings, not numbers: an
         * unset one reads as null rather than 0, and any arithmetic on them needs a parse that can
         * fail on non-numeric text.
         */
        private String allhouse;
        private String zaizu;
        private String kongzhi;
        private String kongzhi10;
        /**
         * The fm and fl counters are ints, each with month, week and day variants stored
         * independently; nothing here sums the day values into week or month.
         */
        private int fmmonth;
        private int fmweek;
        private int fmday;
        private int flmonth;
        private int flweek;
        private int flday;
        private String kongzhi30;
        private String kongzhi99;

        public String getAllhouse() {
            return allhouse;
        }

        public void setAllhouse(String allhouse) {
            this.allhouse = allhouse;
        }

        public String getZaizu() {
            return zaizu;
        }

        public void setZaizu(String zaizu) {
            this.zaizu = zaizu;
        }

        public String getKongzhi() {
            return kongzhi;
        }

        public void setKongzhi(String kongzhi) {
            this.kongzhi = kongzhi;
        }

        public String getKongzhi10() {
            return kongzhi10;
        }

        public void setKongzhi10(String kongzhi10) {
            this.kongzhi10 = kongzhi10;
        }

        public int getFmmonth() {
            return fmmonth;
        }

        public void setFmmonth(int fmmonth) {
            this.fmmonth = fmmonth;
        }

        public int getFmweek() {
            return fmweek;
        }

        public void setFmweek(int fmweek) {
            this.fmweek = fmweek;
        }

        public int getFmday() {
            return fmday;
        }

        public void setFmday(int fmday) {
            this.fmday = fmday;
        }

        public int getFlmonth() {
            return flmonth;
        }

        public void setFlmonth(int flmonth) {
            this.flmonth = flmonth;
        }

        public int getFlweek() {
            return flweek;
        }

        public void setFlweek(int flweek) {
            this.flweek = flweek;
        }

        public int getFlday() {
            return flday;
        }

        public void setFlday(int flday) {
            this.flday = flday;
        }

        public String getKongzhi30() {
            return kongzhi30;
        }

        public void setKongzhi30(String kongzhi30) {
            this.kongzhi30 = kongzhi30;
        }

        public String getKongzhi99() {
            return kongzhi99;
        }

        public void setKongzhi99(String kongzhi99) {
            this.kongzhi99 = kongzhi99;
        }
    }

    /**
     * All four amounts are double and default to 0.0; expected and actual values sit side by side
     * with no derived difference or total.
     */
    public static class FinanceCountBean implements Serializable {

        private double income;
        private double outcome;
        private double expectedIncome;
        private double expectedOutcome;

        public double getExpectedIncome() {
            return expectedIncome;
        }

        public void setExpectedIncome(double expectedIncome) {
            this.expectedIncome = expectedIncome;
        }

        public double getExpectedOutcome() {
            return expectedOutcome;
        }

        public void setExpectedOutcome(double expectedOutcome) {
            this.expectedOutcome = expectedOutcome;
        }

        public double getIncome() {
            return income;
        }

        public void setIncome(double income) {
            this.income = income;
        }

        public double getOutcome() {
            return outcome;
        }

        public void setOutcome(double outcome) {
            this.outcome = outcome;
        }
    }

    public static class NoticeCountBean implements Serializable {

        /**
         * Nine independent int counters defaulting to 0; checkInSum and checkOutSum are stored as
         * given and not computed from checkIn, checkOut or checkOutOver, so a caller that changes
         * one must set the related ones itself.
         */
        private int payIn;
        private int checkInSum;
        private int payOut;
        private int checkOutOver;
        private int checkOutSum;
        private int payInOver;
        private int checkIn;
        private int payOutOver;
        private int checkOut;

        public int getPayIn() {
            return payIn;
        }

        public void setPayIn(int payIn) {
            this.payIn = payIn;
        }

        public int getCheckInSum() {
            return checkInSum;
        }

        public void setCheckInSum(int checkInSum) {
            this.checkInSum = checkInSum;
        }

        public int getPayOut() {
            return payOut;
        }

        public void setPayOut(int payOut) {
            this.payOut = payOut;
        }

        public int getCheckOutOver() {
            return checkOutOver;
        }

        public void setCheckOutOver(int checkOutOver) {
            this.checkOutOver = checkOutOver;
        }

        public int getCheckOutSum() {
            return checkOutSum;
        }

        public void setCheckOutSum(int checkOutSum) {
            this.checkOutSum = checkOutSum;
        }

        public int getPayInOver() {
            return payInOver;
        }

        public void setPayInOver(int payInOver) {
            this.payInOver = payInOver;
        }

        public int getCheckIn() {
            return checkIn;
        }

        public void setCheckIn(int checkIn) {
            this.checkIn = checkIn;
        }

        public int getPayOutOver() {
            return payOutOver;
        }

        public void setPayOutOver(int payOutOver) {
            this.payOutOver = payOutOver;
        }

        public int getCheckOut() {
            return checkOut;
        }

        public void setCheckOut(int checkOut) {
            this.checkOut = checkOut;
        }
    }

    /**
     * Five int counters with no relation enforced between them; a value that was never set cannot
     * be told apart from a real zero.
     */
    public static class ServiceCountBean implements Serializable {

        private int appointCount;
        private int clearCount;
        private int repairCount;
        private int reserveCount;
        private int complaintCount;

        public int getAppointCount() {
            return appointCount;
        }

        public void setAppointCount(int appointCount) {
            this.appointCount = appointCount;
        }

        public int getClearCount() {
            return clearCount;
        }

        public void setClearCount(int clearCount) {
            this.clearCount = clearCount;
        }

        public int getRepairCount() {
            return repairCount;
        }

        public void setRepairCount(int repairCount) {
            this.repairCount = repairCount;
        }

        public int getReserveCount() {
            return reserveCount;
        }

        public void setReserveCount(int reserveCount) {
            this.reserveCount = reserveCount;
        }

        public int getComplaintCount() {
            return complaintCount;
        }

        public void setComplaintCount(int complaintCount) {
            this.complaintCount = complaintCount;
        }
    }

    /**
     * Mixes types: the two overdue amounts are float, while every other field is an int count.
     * These checkIn and checkOut fields are separate from the same-named ones in NoticeCountBean,
     * so setting one does not touch the other.
     */
    public static class AppNoticeCountBean implements Serializable {

        private int checkIn;
        private int unrent;
        private float overdueIncomeAmount;
        private float overdueOutcomeAmount;
        /**
         * sevenIncome and todayIncome, and likewise sevenOutcome and todayOutcome, are independent
         * ints; no relation between each pair is enforced.
         */
        private int sevenOutcome;
        private int todayOutcome;
        private int todayIncome;
        private int sevenIncome;
        private int overdueCheckOut;
        private int checkOut;
        private int soonCheckOut;

        public float getOverdueIncomeAmount() {
            return overdueIncomeAmount;
        }

        public void setOverdueIncomeAmount(float overdueIncomeAmount) {
            this.overdueIncomeAmount = overdueIncomeAmount;
        }

        public float getOverdueOutcomeAmount() {
            return overdueOutcomeAmount;
        }

        public void setOverdueOutcomeAmount(float overdueOutcomeAmount) {
            this.overdueOutcomeAmount = overdueOutcomeAmount;
        }

        public int getSevenOutcome() {
            return sevenOutcome;
        }

        public void setSevenOutcome(int sevenOutcome) {
            this.sevenOutcome = sevenOutcome;
        }

        public int getTodayOutcome() {
            return todayOutcome;
        }

        public void setTodayOutcome(int todayOutcome) {
            this.todayOutcome = todayOutcome;
        }

        public int getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(int todayIncome) {
            this.todayIncome = todayIncome;
        }

        public int getSevenIncome() {
            return sevenIncome;
        }

        public void setSevenIncome(int sevenIncome) {
            this.sevenIncome = sevenIncome;
        }

        public int getCheckIn() {
            return checkIn;
        }

        public void setCheckIn(int checkIn) {
            this.checkIn = checkIn;
        }

        public int getUnrent() {
            return unrent;
        }

        public void setUnrent(int unrent) {
            this.unrent = unrent;
        }

        public int getOverdueCheckOut() {
            return overdueCheckOut;
        }

        public void setOverdueCheckOut(int overdueCheckOut) {
            this.overdueCheckOut = overdueCheckOut;
        }

        public int getCheckOut() {
            return checkOut;
        }

        public void setCheckOut(int checkOut) {
            this.checkOut = checkOut;
        }

        public int getSoonCheckOut() {
            return soonCheckOut;
        }

        public void setSoonCheckOut(int soonCheckOut) {
            this.soonCheckOut = soonCheckOut;
        }
    }

    /**
     * One element of the device count list. totalNum, onLineNum, offLineNum and lowPowerNum are
     * set independently, so totalNum is not guaranteed to equal onLineNum plus offLineNum; for
     * example a total of 10 with 6 online and 3 offline is kept exactly as set.
     */
    public static class InteligentDeviceCount implements Serializable {

        /**
         * A primitive int, so an element whose id was never set reads as 0, the same as an element
         * whose id really is 0.
         */
        private int id;
        private String name;
        private int totalNum;
        private int onLineNum;
        private int offLineNum;
        private int lowPowerNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getOnLineNum() {
            return onLineNum;
        }

        public void setOnLineNum(int onLineNum) {
            this.onLineNum = onLineNum;
        }

        public int getOffLineNum() {
            return offLineNum;
        }

        public void setOffLineNum(int offLineNum) {
            this.offLineNum = offLineNum;
        }

        public int getLowPowerNum() {
            return lowPowerNum;
        }

        public void setLowPowerNum(int lowPowerNum) {
            this.lowPowerNum = lowPowerNum;
        }
    }

    /**
     * Holds two int counts; an instance is shared by reference through the outer getter and
     * setter, so changing a returned ApprovalCount changes the one held by the response.
     */
    public static class ApprovalCount implements Serializable {

        /**
         * Both counts default to 0 until set, and neither one is added into or read by the outer
         * approvalPendingCount.
         */
        private int unrentApprovalCount;
        private int contractCount;

        public int getUnrentApprovalCount() {
            return unrentApprovalCount;
        }

        public void setUnrentApprovalCount(int unrentApprovalCount) {
            this.unrentApprovalCount = unrentApprovalCount;
        }

        public int getContractCount() {
            return contractCount;
        }

        public void setContractCount(int contractCount) {
            this.contractCount = contractCount;
        }
    }

}
