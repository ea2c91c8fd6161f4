/*
 * MVP fragment with a row of type radio buttons, a search box and a container of child pages, one
 * page per type. setTitlesFragments installs titles and pages as lists matched by index and shows
 * only the radio buttons for those titles. changeFragment hides the current page, shows the chosen
 * one and checks its button. A checked button maps back to a title index through setRadioButtonId,
 * and a keyboard search goes to toSearchBySearchKey.
 */
package com.brarato.ui.base.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brarato.R;
import com.brarato.base.mvp.BasePresenter;
import com.brarato.base.ui.BaseMvpFragment;

import java.util.ArrayList;

/**
 * 顶部类型单选 + 搜索框, 下方按类型切换子页面
 */
public abstract class AbstractFilterMvpFragment<V, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> {
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private RadioGroup radioGroup;
    /**
     * Index of the page on screen; -1 means none is shown yet.
     */
    private int current = -1;

    @Override
    protected View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.abstract_filter_mvp_layout, container, false);
    }

    @Override
    protected void viewDidCreated() {
        View root = requireView();
        radioGroup = root.findViewById(R.id.rg_type);
        EditText search = root.findViewById(R.id.et_search);
        search.setHint(setSearchHint());
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action triggers a search, with the text trimmed; other
            // actions return false and keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                toSearchBySearchKey(v.getText().toString().trim());
                return true;
            }
            return false;
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < titles.size(); i++) {
                // Each title's button id is compared with the checked id; a match on the index
                // already shown is ignored. This listener only notifies the subclass, so switching
                // the page is left to it.
                if (setRadioButtonId(titles.get(i)) == checkedId && i != current) {
                    refreshByCheckChangeTitleName(i, titles.get(i));
                }
            }
        });
        ArrayList<String> names = setTitleNames();
        ArrayList<Fragment> pages = createFragments();
        // If either list is null, no pages exist until a subclass calls setTitlesFragments itself.
        if (names != null && pages != null) {
            setTitlesFragments(names, pages);
        }
    }

    /**
     * 设置类型标题与对应的子页面, 二者按下标一一对应
     */
    protected void setTitlesFragments(ArrayList<String> titleNames, ArrayList<Fragment> pages) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Old pages are removed in the same transaction that adds the new ones.
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        titles.clear();
        titles.addAll(titleNames);
        fragments.clear();
        fragments.addAll(pages);
        for (Fragment fragment : fragments) {
            // Every new page starts hidden; changeFragment(0) below reveals the first.
            transaction.add(R.id.fl_container, fragment).hide(fragment);
        }
        // commitAllowingStateLoss lets this run even after state was saved, and the change is then
        // lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            // All buttons are hidden first, then only those whose titles are present are shown
            // again.
            radioGroup.getChildAt(i).setVisibility(View.GONE);
        }
        for (String title : titles) {
            // Each title must map to a button id in this layout; otherwise findViewById returns
            // null here.
            radioGroup.findViewById(setRadioButtonId(title)).setVisibility(View.VISIBLE);
        }
        // Reset so changeFragment(0) is not skipped as the page already shown.
        current = -1;
        if (!fragments.isEmpty()) {
            changeFragment(0);
        }
    }

    /**
     * 显示第 position 个子页面
     */
    protected void changeFragment(int position) {
        // Positions out of range, or the one already shown, are ignored.
        if (position < 0 || position >= fragments.size() || position == current) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The bounds check covers a current index left over from a longer list of pages.
        if (current >= 0 && current < fragments.size()) {
            transaction.hide(fragments.get(current));
        }
        transaction.show(fragments.get(position)).commitAllowingStateLoss();
        // current is updated before the button is checked, so the group listener sees this index
        // as already shown and does not report it as a type change.
        current = position;
        ((RadioButton) radioGroup.findViewById(setRadioButtonId(titles.get(position)))).setChecked(true);
    }

    protected abstract ArrayList<Fragment> createFragments();

    protected abstract ArrayList<String> setTitleNames();

    /**
     * 切换类型
     */
    protected abstract void refreshByCheckChangeTitleName(int position, String titleName);

    /**
     * 搜索框提交
     */
    protected abstract void toSearchBySearchKey(String key);

    /**
     * @return 类型标题对应的单选按钮 id
     */
    protected abstract int setRadioButtonId(String titleName);

    protected abstract String setSearchHint();
}
