// Small replacement for the SpringView pull-to-refresh library (header/footer contract), written for this project.
package com.liaoinstan.springview.container;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A header or footer of SpringView: its view and what it shows while dragged, released and done. */
public interface DragHander {
    View getView(LayoutInflater inflater, ViewGroup viewGroup);

    /** beyond: the drag has passed the height that starts a refresh / load when released. */
    void onLimitDes(View rootView, boolean beyond);

    void onStartAnim();

    void onFinishAnim();
}
