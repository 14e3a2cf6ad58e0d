/*
 * Holds no date state of its own. Both dates live in AgeViewModel as text in dateFormat's form,
 * and the pickers write back through setBirthday and setToday. Every figure on screen comes from
 * observing the view model's LiveData. The flow is: pick dates, press calculate, then the view
 * model posts either the results or an error.
 */
package com.beltetec.calculator.ui.age

import android.app.DatePickerDialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.beltetec.calculator.R
import com.beltetec.calculator.extension.getColorFromAttr
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Age screen: a birthday and a "today" date picked with date pickers, and the figures that
 * AgeViewModel works out from them.
 */
class AgeFragment : Fragment() {

    /**
     * The view model outlives the view, so the null checks below keep dates already picked when
     * the view is recreated instead of resetting them to today.
     */
    private val ageViewModel: AgeViewModel by viewModel()

    /**
     * The text form AgeViewModel parses, for example "Monday, 05-03-1990".
     */
    private val dateFormat = SimpleDateFormat("EEEE, dd-MM-yyyy", Locale.US)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_age, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.apply {
            title = "${getString(R.string.converter)} ${getString(R.string.age_title)}"
            setDisplayHomeAsUpEnabled(true)
            // The arrow is tinted with the theme's textColorApp so it matches the app's text
            // colour; the !! throws if the drawable cannot be loaded.
            val backArrow = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_baseline_arrow_back_24)!!
            backArrow.setColorFilter(requireContext().getColorFromAttr(R.attr.textColorApp),
                PorterDuff.Mode.SRC_ATOP)
            setHomeAsUpIndicator(backArrow)
        }

        // Both dates start at today, so calculating before any pick is valid and gives zeros.
        val today = dateFormat.format(Calendar.getInstance().time)
        if (ageViewModel.mBirthday.value == null) ageViewModel.setBirthday(today)
        if (ageViewModel.mToday.value == null) ageViewModel.setToday(today)

        view.findViewById<View>(R.id.tv_birthday).setOnClickListener {
            pickDate(ageViewModel.mBirthday.value) { ageViewModel.setBirthday(it) }
        }
        view.findViewById<View>(R.id.tv_today).setOnClickListener {
            pickDate(ageViewModel.mToday.value) { ageViewModel.setToday(it) }
        }
        view.findViewById<View>(R.id.btn_calculate).setOnClickListener {
            // Hides the previous error before recalculating; only a new showError value makes it
            // visible again.
            view.findViewById<TextView>(R.id.tv_error).visibility = View.GONE
            ageViewModel.calculatorDate()
        }

        // Each binding keeps one TextView in step with one LiveData, and observing through
        // viewLifecycleOwner drops these observers when the view is destroyed.
        bind(ageViewModel.mBirthday, R.id.tv_birthday)
        bind(ageViewModel.mToday, R.id.tv_today)
        bind(ageViewModel.mYear, R.id.tv_year)
        bind(ageViewModel.mMonth, R.id.tv_month)
        bind(ageViewModel.mWeek, R.id.tv_week)
        bind(ageViewModel.mDay, R.id.tv_day)
        bind(ageViewModel.mHour, R.id.tv_hour)
        bind(ageViewModel.mMinute, R.id.tv_minute)
        bind(ageViewModel.mDayMonthBirth, R.id.tv_day_month_birth)
        bind(ageViewModel.mDayOfWeek, R.id.tv_day_of_week)
        bind(ageViewModel.mDayMonthNext, R.id.tv_day_month_next)
        // Nothing hides the error view except the calculate button, so it stays visible after a
        // failure until the next press.
        ageViewModel.showError.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_error).apply {
                text = it
                visibility = View.VISIBLE
            }
        })
    }

    /**
     * Looks the TextView up on every change instead of holding a reference to it; a null value
     * shows as an empty string, and any other value is shown through toString().
     */
    private fun bind(data: LiveData<*>, textViewId: Int) {
        data.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(textViewId).text = it?.toString() ?: ""
        })
    }

    /**
     * Opens a date picker at the given date (today when it cannot be read) and hands the picked
     * date on in the view model's text form.
     */
    private fun pickDate(current: String?, onPicked: (String) -> Unit) {
        val calendar = Calendar.getInstance()
        // A null current leaves the calendar at the present moment.
        current?.let { text -> dateFormat.parse(text)?.let { calendar.time = it } }
        // The picker opens at the calendar's year, month and day; the callback builds a fresh
        // Calendar instead of reusing this one.
        DatePickerDialog(
            requireContext(),
            { _, year, month, dayOfMonth ->
                val picked = Calendar.getInstance()
                // The month is zero-based, as the picker reports it; for example, picking 5 March
                // 1990 gives set(1990, 2, 5), which formats as "Monday, 05-03-1990". The time of
                // day stays at now, but the format drops it.
                picked.set(year, month, dayOfMonth)
                onPicked(dateFormat.format(picked.time))
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
