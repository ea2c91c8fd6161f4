// Small replacement for the lelive IOSActionSheet library, written for this project.
package com.lelive.iosactionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An iOS-style action sheet at the bottom of the screen: an optional title, one button per item and a
 * cancel button. A tap on an item calls the listener with its position and closes the sheet. The
 * styleId is applied to the sheet's views as a theme overlay.
 */
public class IOSActionSheet extends Dialog {
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_HIGHLIGHT = 1;

    public interface IActionSheetListener {
        void onActionSheetItemClick(IOSActionSheet sheet, int position, ItemModel model);
    }

    public static class ItemModel {
        private final String itemTitle;
        private final int itemType;

        public ItemModel(String itemTitle) {
            this(itemTitle, ITEM_TYPE_NORMAL);
        }

        public ItemModel(String itemTitle, int itemType) {
            this.itemTitle = itemTitle;
            this.itemType = itemType;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public int getItemType() {
            return itemType;
        }
    }

    private IOSActionSheet(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Activity activity;
        private int styleId;
        private String title;
        private List<ItemModel> items = new ArrayList<>();
        private IActionSheetListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder titleStr(String title) {
            this.title = title;
            return this;
        }

        public Builder otherButtonTitles(ArrayList<ItemModel> items) {
            this.items = items;
            return this;
        }

        public Builder itemClickListener(IActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public IOSActionSheet show() {
            final IOSActionSheet sheet = new IOSActionSheet(activity);
            Context context = styleId != 0 ? new ContextThemeWrapper(activity, styleId) : activity;
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout group = new LinearLayout(context);
            group.setOrientation(LinearLayout.VERTICAL);
            group.setBackgroundColor(Color.WHITE);
            if (title != null && !title.isEmpty()) addRow(context, group, title, Color.GRAY, 13);
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final ItemModel model = items.get(i);
                TextView row = addRow(context, group, model.getItemTitle(),
                        model.getItemType() == ITEM_TYPE_HIGHLIGHT ? Color.RED : Color.rgb(0, 122, 255), 17);
                row.setOnClickListener(v -> {
                    sheet.dismiss();
                    if (listener != null) listener.onActionSheetItemClick(sheet, position, model);
                });
            }
            root.addView(group);
            LinearLayout cancelGroup = new LinearLayout(context);
            cancelGroup.setBackgroundColor(Color.WHITE);
            TextView cancel = addRow(context, cancelGroup, "取消", Color.rgb(0, 122, 255), 17);
            cancel.setOnClickListener(v -> sheet.dismiss());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(context, 8);
            root.addView(cancelGroup, params);
            sheet.setContentView(root);
            Window window = sheet.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            sheet.show();
            return sheet;
        }

        private static TextView addRow(Context context, LinearLayout parent, String text, int color, float sp) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(sp);
            row.setGravity(Gravity.CENTER);
            row.setMinHeight(dp(context, 50));
            parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        private static int dp(Context context, int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
