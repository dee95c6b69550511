package com.bytedance.android.libui.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.AbsListView
import android.widget.ExpandableListAdapter
import android.widget.ExpandableListView

/**
 * Expandable list that draws a pinned group header over its top rows. The adapter given to
 * setAdapter must implement HeaderAdapter.
 */
class CustomExpandListview : ExpandableListView, AbsListView.OnScrollListener,
    ExpandableListView.OnGroupClickListener {

    /**
     * The adapter that interfaces with the grouped data.
     */
    private var mAdapter: HeaderAdapter? = null

    /**
     * The view that should remain visible at the top of the list.
     */
    private var mHeaderView: View? = null

    /**
     * The header state applied at the last layout pass.
     */
    private var mOldState = -1

    /**
     * The width of the header view.
     */
    private var mHeaderViewWidth: Int = 0

    /**
     * The height of the header view.
     */
    private var mHeaderViewHeight: Int = 0

    /**
     * Whether the header view is currently drawn over the list.
     */
    private var mHeaderViewVisible: Boolean = false

    private var mDownX = 0f

    private var mDownY = 0f

    /**
     * Every constructor makes this view its own scroll and group-click listener. Replacing either
     * listener stops header updates or click toggling.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        registerListener()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        registerListener()
    }

    constructor(context: Context?) : super(context) {
        registerListener()
    }

    /**
     * Collapse the group shown in the pinned header and select it.
     */
    private fun headerViewClick() {
        // The first visible row's group is the group the pinned header currently shows.
        val flatPos = getExpandableListPosition(firstVisiblePosition)
        val group = getPackedPositionGroup(flatPos)
        collapseGroup(group)
        // Selecting after collapsing brings that group's row back to the top of the list.
        setSelectedGroup(group)
    }

    /**
     * Register this view as its own scroll and group click listener.
     */
    private fun registerListener() {
        this.setOnScrollListener(this)
        this.setOnGroupClickListener(this)
    }

    /**
     * Sets the header view to reflect the current
     * group and fade state.
     */
    fun configureHeaderView(groupPosition: Int, childPosition: Int) {

        // Nothing happens until a header and an adapter are both set and the adapter has at least
        // one group.
        if (mHeaderView == null || mAdapter == null || (mAdapter as ExpandableListAdapter).groupCount == 0) {
            return
        }

        val state = mAdapter!!.getHeaderState(groupPosition, childPosition)

        when (state) {
            HeaderAdapter.PINNED_HEADER_GONE -> mHeaderViewVisible = false

            HeaderAdapter.PINNED_HEADER_VISIBLE -> {
                mAdapter!!.configureHeader(mHeaderView!!, groupPosition, childPosition, MAX_ALPHA)

                // The header is laid out again only when it was left pushed up, so scrolling in
                // the visible state does not relayout it every time.
                if (mHeaderView!!.top != 0) {
                    mHeaderView!!.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight)
                }
                mHeaderViewVisible = true
            }

            HeaderAdapter.PINNED_HEADER_PUSHED_UP -> {
                val firstView = getChildAt(0)
                // When the first row's bottom is above the header's height, the header slides up
                // by the overlap and fades in proportion. For example, with a 100 px header and
                // bottom 40: y = -60, alpha = 255 * 40 / 100 = 102.
                var bottom = firstView.bottom
                val headerHeight = mHeaderView!!.height
                val y: Int
                val alpha: Int

                if (bottom < headerHeight) {
                    y = bottom - headerHeight
                    alpha = MAX_ALPHA * (headerHeight + y) / headerHeight
                } else {
                    y = 0
                    alpha = MAX_ALPHA
                }

                mAdapter!!.configureHeader(mHeaderView!!, groupPosition, childPosition, alpha)
                if (mHeaderView!!.top != y) {
                    mHeaderView!!.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y)
                }
                mHeaderViewVisible = true
            }
        }
    }

    /**
     * The header is not a child of the list, so it is drawn by hand after the children, which
     * keeps it on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (mHeaderViewVisible) {
            drawChild(canvas, mHeaderView, drawingTime)
        }
    }

    /**
     * Toggles the group itself and returns true, so the default handler does not toggle it a
     * second time.
     */
    override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
        val isExpanded = isGroupExpanded(groupPosition)
        if (isExpanded) {
            parent.collapseGroup(groupPosition)
        } else {
            parent.expandGroup(groupPosition)
        }
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val pos = getExpandableListPosition(firstVisiblePosition)

        val group = getPackedPositionGroup(pos)
        val child = getPackedPositionChild(pos)

        // The state is null when no adapter is set. The mAdapter check then keeps the non-null
        // assertion from running.
        val state = mAdapter?.getHeaderState(group, child)
        if (mHeaderView != null
            && state != mOldState
            && mAdapter != null
        ) {
            // The header is reset to the top only when the state differs from the last layout
            // pass.
            mOldState = state!!
            mHeaderView!!.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight)
        }

        configureHeaderView(group, child)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        /**
         * Measure the header view.
         */
        if (mHeaderView != null) {
            // The header is measured with the list's own specs, and the resulting size is used for
            // layout and touch hit tests.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec)
            mHeaderViewWidth = mHeaderView!!.measuredWidth
            mHeaderViewHeight = mHeaderView!!.measuredHeight
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        val pos = getExpandableListPosition(firstVisibleItem)
        this.configureHeaderView(getPackedPositionGroup(pos), getPackedPositionChild(pos))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Consume the event if it is on the header view; otherwise
        // this view gets it like normal.
        if (mHeaderViewVisible) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = ev.x
                    mDownY = ev.y
                    // A down inside the header box is consumed, so the row underneath gets no
                    // press.
                    if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                        return true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val upX = ev.x
                    val upY = ev.y
                    val offsetX = Math.abs(upX - mDownX)
                    val offsetY = Math.abs(upY - mDownY)
                    // An up counts as a header click only if it lands inside the header box and
                    // the finger moved no more than the header's size.
                    if (upX <= mHeaderViewWidth
                        && upY <= mHeaderViewHeight
                        && offsetX <= mHeaderViewWidth
                        && offsetY <= mHeaderViewHeight
                    ) {
                        if (mHeaderView != null) {
                            headerViewClick()
                        }
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
    }

    override fun setAdapter(adapter: ExpandableListAdapter) {
        super.setAdapter(adapter)
        // Throws ClassCastException when the adapter does not implement HeaderAdapter.
        mAdapter = adapter as HeaderAdapter
    }

    /**
     * Set the header view of the list. This header view is pinned
     * at the top of the list.
     *
     * @param v Header view.
     */
    fun setHeaderView(v: View) {
        mHeaderView = v
        // Fading edges are turned off because the pinned header covers the list's top edge.
        setFadingEdgeLength(0)
        requestLayout()
    }

    /**
     * Adapter interface.  The list adapter must implement this interface.
     */
    interface HeaderAdapter {

        companion object {
            /**
             * Pinned header state: don't show the header.
             */
            const val PINNED_HEADER_GONE = 0

            /**
             * Pinned header state: show the header at the top of the list.
             */
            const val PINNED_HEADER_VISIBLE = 1

            /**
             * Pinned header state: show the header. If the header extends beyond the bottom
             * of the first shown element, push it up and clip it.
             */
            const val PINNED_HEADER_PUSHED_UP = 2
        }

        /**
         * Computes the desired state of the pinned header for the given
         * group and child position.
         */
        fun getHeaderState(groupPosition: Int, childPosition: Int): Int

        /**
         * Configures the pinned header view to match the first visible element in the
         * list, using the given alpha.
         */
        fun configureHeader(header: View, groupPosition: Int, childPosition: Int, alpha: Int)
    }

    companion object {
        /**
         * Fully opaque alpha, passed to configureHeader when the header is not being pushed up.
         */
        private const val MAX_ALPHA = 255
    }
}
