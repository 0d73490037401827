package tabs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout

/**
 * Makes a horizontal list page by page, and keeps the tab of the page in view selected.
 */
class TabPagerBinder(private val tabLayout: TabLayout) {
    fun attachTo(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val page = snapHelper.findSnapView(recyclerView.layoutManager)
                    ?.let { recyclerView.getChildAdapterPosition(it) } ?: return
                if (page != RecyclerView.NO_POSITION && page != tabLayout.selectedTabPosition) {
                    tabLayout.getTabAt(page)?.select()
                }
            }
        })
    }
}
