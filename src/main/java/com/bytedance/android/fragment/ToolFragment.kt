/*
 * Shows a check-in calendar for the current month and a button to check in today. init creates the
 * adapter and fills the month header. It sets the button state from
 * DailyPunchRecordUtils.wasPunchedToday and attaches the adapter. It then calls loadData, which
 * merges stored DailyRecords into the DateInfoUtils month grid. A punch stores a record for
 * today's start time, reloads the grid and switches the button to its punched state. dateAdapter
 * is lateinit, so init must assign it before any loadData call.
 */
package com.bytedance.android.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible

import com.alibaba.android.arouter.facade.annotation.Route
import com.bytedance.android.R
import com.bytedance.android.databinding.AuditDayItemsBinding
import com.bytedance.android.databinding.FragmentHomeToolBinding
import com.bytedance.android.libui.ui.fragment.AppBaseFragment
import com.bytedance.android.libui.utils.DateInfoUtils
import com.bytedance.android.libui.utils.GenericAdapter
import com.bytedance.android.utils.DailyPunchRecordUtils
import com.bytedance.android.utils.DailyRecord

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@Route(path = "/liuliang/fragment/toolfragment")
class ToolFragment : AppBaseFragment<FragmentHomeToolBinding>() {

    private lateinit var dateAdapter: GenericAdapter<DailyRecord, AuditDayItemsBinding>

    private fun getDateAdapter(): GenericAdapter<DailyRecord, AuditDayItemsBinding> {
        return GenericAdapter(
            bindBlock = { itemBinding: AuditDayItemsBinding, item ->
                itemBinding.apply {
                    // Placeholder cells keep their slot in the grid with the number hidden; the
                    // text is still set.
                    tvDay.isVisible = !item.isPlaceHolder
                    tvDay.text = item.dayNumber.toString()
                    if (item.isToday) {
                        tvDay.setBackgroundResource(R.mipmap.audit_current_day_ic)
                    } else {
                        // Cleared explicitly because a recycled view may still carry the today
                        // background from another cell.
                        tvDay.background = null
                    }

                    // The dot marks only days with wasPunched true; cells built without a stored
                    // record are always false.
                    ivDot.visibility=if (!item.wasPunched) View.GONE else View.VISIBLE
                }
            },
            viewBindingClass = AuditDayItemsBinding::class
        )
    }

    /**
     * Builds one cell per grid slot. A stored record whose date equals the slot's date millis
     * exactly is used, with today's mark taken from the grid, as a day punched earlier is no
     * longer today. Any other slot becomes an unpunched cell built from DateInfoUtils.
     */
    private fun loadData() {
        val records = DailyPunchRecordUtils.fetchAllRecords(requireContext())
        val monthWithPlaceholders = DateInfoUtils.getCurrentMonthWithPlaceHolders()
        val cells = monthWithPlaceholders.map { dateInfo ->
            val record = records.find { it.date == dateInfo.date.time }
            record?.copy(isToday = dateInfo.isToday) ?: DailyRecord(
                dayNumber = dateInfo.day,
                date = dateInfo.date.time,
                wasPunched = false,
                isToday = dateInfo.isToday,
                isPlaceHolder = dateInfo.isPlaceholder
            )
        }
        dateAdapter.submitList(cells)
    }

    override fun init() {
        dateAdapter = getDateAdapter()
        binding?.let { binding ->
            binding.tvCurDate.text = SimpleDateFormat("yyyy/MM").format(Date())
            // If today already has a record, the button is disabled and shows the punched
            // background and text; a punch switches it the same way.
            val punched = DailyPunchRecordUtils.wasPunchedToday(requireContext())
            val bg=if (punched) R.mipmap.audit_punched_bg else R.mipmap.audit_punch_bg
            val btnText=if (punched) "已打卡" else "打卡"
            binding.btnPunch.apply {
                isEnabled = !punched
                setBackgroundResource(bg)
                text=btnText
                setOnClickListener {
                    // 获取今天的日期
                    val today = Calendar.getInstance()
                    val dayNumber = today.get(Calendar.DAY_OF_MONTH) // 获取当前是哪一天
                    // This value becomes the record's date, and loadData matches it against grid
                    // dates by exact millis. A punch therefore shows up only if getStartTime
                    // yields the same millis as the grid's date for today.
                    val dayStart = DateInfoUtils.getStartTime(today)
                    // 打卡记录
                    val record = DailyRecord(
                        dayNumber = dayNumber,
                        date = dayStart,
                        wasPunched = true,
                        isToday = true,
                        isPlaceHolder = false
                    )

                    // 存储打卡记录
                    DailyPunchRecordUtils.insertRecord(requireContext(), record)

                    // 更新 RecyclerView
                    loadData()
                    // Disabling right after the insert keeps a second tap from storing another
                    // record for the same day.
                    isEnabled = false
                    setBackgroundResource(R.mipmap.audit_punched_bg)
                    text = "已打卡"
                }
            }

            binding.rvDates.apply {
                itemAnimator = null
                adapter = dateAdapter
            }
        }
        // Runs even when binding is null, since dateAdapter was already assigned above.
        loadData()
    }

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHomeToolBinding {
        return FragmentHomeToolBinding.inflate(inflater)
    }
}
