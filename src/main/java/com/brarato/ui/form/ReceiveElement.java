/*
 * Form row for one balance line: it shows a title, an amount, and how the remaining balance is
 * handled, and a tap opens a dialog to choose that handling. The value is an Item built in the
 * constructor and cannot be null, since setValue rejects null. setMid and the dialog change that
 * Item in place and call reload to redraw. The options offered depend on the Item's paymentType
 * and on permissions checked through UserManager.
 */
package com.brarato.ui.form;

import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brarato.R;
import com.brarato.base.utils.NumberUtils;
import com.brarato.common.UserManager;
import com.brarato.form.adapter.ElementDecoration;
import com.brarato.form.model.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 三行（title， money， rule）
 */

public class ReceiveElement extends Element<ReceiveElement.Item> {
    /**
     * The payment argument becomes the Item's total and leftPayment; the Item's own payment starts
     * at 0 and operType at 3.
     */
    public static ReceiveElement createInstance(String title, long id, double payment, int paymentType, boolean isPayIn) {
        return new ReceiveElement(title, id, payment, paymentType, isPayIn);
    }

    private ReceiveElement(String title, long id, double payment, int paymentType, boolean isPayIn) {
        super(title, "ReceiveElement".hashCode());
        setLayoutId(R.layout.form_text_three_element);
        setNoValueDisplayText("请选择");
        onClick(v -> showPicker());
        // Setting the value here makes getValue non-null for every later method.
        setValue(new Item(id, 0, 3, payment, paymentType, isPayIn));
    }

    @Override
    public Element<Item> setValue(@Nullable Item value) {
        // Null is refused outright because convert, showPicker, setMid and needHidden all
        // dereference the value without checks.
        if (value == null)
            throw new AssertionError("ReceiveElement value must not be null");
        return super.setValue(value);

    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);

        int operType = getValue().operType;
        boolean isPayIn = getValue().isPayIn;

        //设置value1 颜色固定
        holder.setText(R.id.elementTitle, getTitle())
                .setText(R.id.elementValue1, isPayIn ? NumberUtils.formatNum(getValue().payment) : ("-" + NumberUtils.formatNum(getValue().payment)))
                .setText(R.id.elementValue2, operType == 3 ? "继续提醒" : (operType == 4 ? "下期支付" : "免收"));
        TextView title = holder.getView(R.id.elementTitle);
        // Title and amount are grey for every value.
        title.setTextColor(Color.GRAY);
        TextView value1 = holder.getView(R.id.elementValue1);
        value1.setTextColor(Color.GRAY);
    }

    /**
     * Changes the current Item directly, so only a redraw is needed, not setValue.
     */
    private void setOperType(int operType) {
        getValue().operType = operType;
        reload();
    }

    public ReceiveElement setMid(double payment) {
        // Example: with total 100, setMid(30) sets payment to 30 and leftPayment to 70.
        getValue().setPayment(payment);
        reload();
        return this;
    }

    public boolean needHidden() {
        // True while payment is zero or negative, which includes a new element before setMid gives
        // it a positive amount.
        return getValue().payment <= 0;
    }

    private void showPicker() {
        // ints and list grow in step, so a label's dialog position is also the index of its
        // operType code; option 3 is always first.
        List<Integer> ints = new ArrayList<>();
        List<String> list = new ArrayList<>();
        ints.add(3);
        list.add("继续提醒");

        // Only the payment types with a branch below can add options, and each extra option needs
        // its matching permission; any other paymentType leaves just option 3.
        if (getValue().paymentType == 1/*租金*/) {
            if (UserManager.getInstance().hasPermission("FMBILLI_X")) {
                ints.add(4);
                list.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FMBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }

        } else if (getValue().paymentType == 12) {//定金
            if (UserManager.getInstance().hasPermission("FMDEBILLI_X")) {
                ints.add(4);
                list.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FMDEBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        } else if (getValue().paymentType == 2/*水电*/) {

            if (UserManager.getInstance().hasPermission("COSTBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        } else if (getValue().paymentType == 5/*其他*/) {

            if (UserManager.getInstance().hasPermission("FMJBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        } else if (getValue().paymentType == 6/*退租清算*/) {

            if (UserManager.getInstance().hasPermission("FLBILLI_X")) {
                ints.add(4);
                list.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FLBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        } else if (getValue().paymentType == 13/*清算退款*/) {
            if (UserManager.getInstance().hasPermission("FLDEBILLI_X")) {
                ints.add(4);
                list.add("下期支付");
            }
            if (UserManager.getInstance().hasPermission("FLDEBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        } else if (getValue().paymentType == 8/*结款*/) {
            if (UserManager.getInstance().hasPermission("FLJBILLI_M")) {
                ints.add(5);
                list.add("免收");
            }
        }

        MaterialDialog dialog = new MaterialDialog.Builder(getForm().getContext())
                .title("余额处理")
                .items(list)
                .itemsCallback((dialog1, itemView, position, text) -> {
                    // Choosing a row stores the operType at the same index and redraws.
                    setOperType(ints.get(position));
                })
                .build();
        // Highlights the first row regardless of the operType currently set.
        dialog.setSelectedIndex(0);
        dialog.getRecyclerView().addItemDecoration(new android.support.v7.widget.DividerItemDecoration(getForm().getContext(), android.support.v7.widget.DividerItemDecoration.VERTICAL));
        dialog.show();
    }

    /**
     * Non-static inner class, so each Item holds a reference to its enclosing element.
     */
    public class Item {

        private long id;
        //实际支付值
        private double payment;
        //应付金额
        private double total;
        private int operType;
        /**
         * Amount still open; equals total until setPayment subtracts a payment from it.
         */
        private double leftPayment;
        private int paymentType;
        private boolean isPayIn;

        Item(long id, double payment, int operType, double leftPayment, int paymentType, boolean isPayIn) {
            this.id = id;
            this.payment = payment;
            this.operType = operType;
            this.leftPayment = leftPayment;
            // total is fixed here from leftPayment, and setPayment later derives leftPayment from
            // it.
            this.total = leftPayment;
            this.paymentType = paymentType;
            this.isPayIn = isPayIn;
        }

        private void setPayment(double money) {
            this.payment = money;
            this.leftPayment = this.total - money;
        }

        public int getOperType() {
            return operType;
        }
    }
}
