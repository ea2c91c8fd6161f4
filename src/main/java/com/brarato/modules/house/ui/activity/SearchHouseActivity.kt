/*
 * Searches houses as the user types and sends the chosen one back through EventBus. Text changes
 * from edit_search are debounced, trimmed and passed to search. search either clears the list for
 * empty input or queries HouseService.search with the intent's searchType and replaces the
 * adapter's rows. Tapping a row calls choose, which stamps searchType onto the result, posts it
 * under the event that matches searchFrom, and finishes.
 */
package com.brarato.modules.house.ui.activity

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarato.R
import com.brarato.base.net.BaseHttpMethod
import com.brarato.base.net.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.enumpackage.EventBusEnum
import com.brarato.ext.execute
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.CommonResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * 签合同/预定前搜索房源（extras: searchType 3 业主、4 租客、5 预定；searchFrom 1 主页、2 带看详情）。
 * 选中后把结果（带上 searchType）发回发起页并关闭。
 */
class SearchHouseActivity : BaseActivity() {

    /**
     * Defaults to 4 when the extra is absent. The value is sent to the server unchanged as the
     * search type.
     */
    private val searchType by lazy { intent.getIntExtra("searchType", 4) }
    /**
     * Any value other than 2, including this default of 1, routes the result to the main-page
     * event.
     */
    private val searchFrom by lazy { intent.getIntExtra("searchFrom", 1) }
    private val adapter = object : BaseQuickAdapter<SearchHouseResponse, BaseViewHolder>(R.layout.item_search_house) {
        override fun convert(helper: BaseViewHolder, item: SearchHouseResponse) {
            // The name line joins only the non-null parts with two spaces, so a null status leaves
            // just the first name.
            helper.setText(R.id.tv_address, item.addressFull)
                    .setText(R.id.tv_name, listOfNotNull(item.firstName, item.actionStatusStr).joinToString("  "))
        }
    }

    override fun buildView() = R.layout.activity_search_layout

    override fun viewDidCreated() {
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Also shown after an empty search clears the rows.
        adapter.setEmptyView(layoutInflater.inflate(R.layout.empty_view, recyclerView, false))
        adapter.setOnItemClickListener { _, _, position -> choose(adapter.data[position]) }
        recyclerView.adapter = adapter
        val edit = findViewById<EditText>(R.id.edit_search)
        edit.hint = "搜索房源地址"
        // skipInitialValue keeps an empty search from firing on start. The 400 ms debounce sends
        // one request after typing pauses. Debounce emits off the main thread, so observeOn is
        // needed before search touches the adapter, and bindToLifecycle disposes the stream with
        // the activity.
        RxTextView.textChanges(edit).skipInitialValue()
                .debounce(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { search(it.toString().trim()) }
    }

    private fun search(key: String) {
        if (key.isEmpty()) {
            // An empty key clears the results locally instead of querying, so deleting the text
            // brings back the empty view.
            adapter.replaceData(emptyList())
            return
        }
        BaseHttpMethod.getInstance().create(HouseService::class.java).search(searchType, key)
                .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer<CommonResponse<SearchHouseResponse>> {
                    // A response with null data is shown as an empty list.
                    adapter.replaceData(it.data ?: emptyList())
                }))
    }

    private fun choose(house: SearchHouseResponse) {
        // The chosen object is mutated so the receiving page can tell which kind of search
        // produced it.
        house.searchType = searchType
        // searchFrom 2 selects the with-look event; every other value selects the main-page event.
        val message = if (searchFrom == 2) EventBusEnum.EVENETBUS_WITH_LOOK_SEARCH_HOUSE_FINISH else EventBusEnum.EVENETBUS_MAIN_SEARCH_HOUSE_FINISH
        // A plain post, not a sticky one, so only subscribers registered at this moment receive
        // the house.
        EventBus.getDefault().post(ActivityEvent(message, house))
        finish()
    }
}
