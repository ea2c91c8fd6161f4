/*
 * Bottom dialog that lists BottomSheetBean choices with an optional bold title and a cancel row.
 * Tapping a row hands its bean and position to onItemClickerListener and then closes the dialog.
 * All views are looked up and wired in onCreate, after super.onCreate, so nothing is bound until
 * the dialog is created.
 */
package com.brarato.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.ext.onClick
import com.brarato.ext.setVisible
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.adapter.BottomSheetAdapter
import com.brarato.ui.adapter.decoration.CustomDividerDecoration

class BottomSheetDialog(
        val mContext: Context,
        private val mList: List<BottomSheetBean>,
        private val title: String?,
        private val showDivider: Boolean = true,
        private val onItemClickerListener: (BottomSheetBean, Int) -> Unit
) :
        BottomDialog(mContext, LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_sheet, null), true, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mRecyclerView: RecyclerView = findViewById(com.brarato.jinmao.R.id.recyclerView)
        val mTitle: TextView = findViewById(R.id.tv_title)
        val mCancel: TextView = findViewById(com.brarato.jinmao.R.id.tv_cancel)
        val mViewDivider: View = findViewById(R.id.view_divider)
        // showDivider defaults to true, so view_divider shows unless a caller passes false.
        mViewDivider.setVisible(showDivider)
        // Only null hides the title; an empty string keeps it visible with no text.
        if (title == null) {
            mTitle.setVisible(false)
        } else {
            mTitle.paint.isFakeBoldText = true
            mTitle.text = title
        }

        mCancel.onClick {
            dismiss()
        }

        mRecyclerView.layoutManager = LinearLayoutManager(mRecyclerView.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mRecyclerView.addItemDecoration(CustomDividerDecoration())
        val adapter = BottomSheetAdapter(mList)
        adapter.bindToRecyclerView(mRecyclerView)
        // The bean is read from the adapter's data at the clicked position, and the listener runs
        // before dismiss.
        adapter.setOnItemClickListener { _, _, position ->
            onItemClickerListener.invoke(adapter.data[position], position)
            dismiss()
        }

    }
}
