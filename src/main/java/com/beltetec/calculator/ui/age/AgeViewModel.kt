/*
 * Computes an age from two date strings and publishes the results as LiveData for the screen to
 * observe. The screen stores the birth date and the current date through setBirthday and setToday,
 * then calls calculatorDate. That method turns both strings into Joda-Time dates at the start of
 * the day and posts several values: whole years, months, weeks, days, hours and minutes; the
 * months and days past the last birthday; the weekday of the next birthday; and the time left
 * until it. A birth date later than today posts zeros and an error message instead.
 */
package com.beltetec.calculator.ui.age

import android.content.res.Resources

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.beltetec.calculator.AppController
import com.beltetec.calculator.R
import com.beltetec.calculator.ui.base.BaseViewModel

import java.text.SimpleDateFormat
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.Weeks
import org.joda.time.Years
import org.joda.time.format.DateTimeFormat

class AgeViewModel : BaseViewModel() {

    private val birthday = MutableLiveData<String>()
    private val today = MutableLiveData<String>()
    private val year = MutableLiveData<Int>()
    private val month = MutableLiveData<Int>()
    private val week = MutableLiveData<Int>()
    private val day = MutableLiveData<Int>()
    private val hour = MutableLiveData<Int>()
    private val minute = MutableLiveData<Int>()
    private val dayMonthBirth = MutableLiveData<String>()
    private val dayOfWeek = MutableLiveData<String>()
    private val dayMonthNext = MutableLiveData<String>()

    val mBirthday: LiveData<String>
        get() = birthday

    val mToday: LiveData<String>
        get() = today

    val mYear: LiveData<Int>
        get() = year

    val mMonth: LiveData<Int>
        get() = month

    val mWeek: LiveData<Int>
        get() = week

    val mDay: LiveData<Int>
        get() = day

    val mHour: LiveData<Int>
        get() = hour

    val mMinute: LiveData<Int>
        get() = minute

    val mDayMonthBirth: LiveData<String>
        get() = dayMonthBirth

    val mDayOfWeek: LiveData<String>
        get() = dayOfWeek

    val mDayMonthNext: LiveData<String>
        get() = dayMonthNext

    fun setBirthday(date: String) {
        birthday.value = date
    }

    fun setToday(date: String) {
        today.value = date
    }

    /**
     * Both dates must be set first, because they are read with !! and a null would throw. Each
     * string must match "EEEE, dd-MM-yyyy" in US English, for example "Monday, 05-03-1990".
     */
    fun calculatorDate() {
        val res: Resources = AppController.res
        val formatter = DateTimeFormat.forPattern("EEEE")
        val format = SimpleDateFormat("EEEE, dd-MM-yyyy", Locale.US)
        val isoFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Parsing with the full pattern and then reformatting as yyyy-MM-dd drops any time of day,
        // so DateTime.parse gives midnight and hours and minutes are counted between the two
        // midnights. A string that does not match the pattern throws ParseException.
        val birthDate = format.parse(birthday.value!!)
        val startDate = DateTime.parse(isoFormat.format(birthDate))
        val todayDate = format.parse(today.value!!)
        val endDate = DateTime.parse(isoFormat.format(todayDate))
        val period: Period
        // Equal dates also take this branch: every count is 0 and the next birthday falls a full
        // year ahead.
        if (startDate.millis <= endDate.millis) {
            period = Period(startDate, endDate)
            year.postValue(Years.yearsBetween(startDate, endDate).years)
            month.postValue(Months.monthsBetween(startDate, endDate).months)
            week.postValue(Weeks.weeksBetween(startDate, endDate).weeks)
            day.postValue(Days.daysBetween(startDate, endDate).days)
            hour.postValue(Hours.hoursBetween(startDate, endDate).hours)
            minute.postValue(Minutes.minutesBetween(startDate, endDate).minutes)
            // The standard period splits the remainder into weeks and days, so they are added back
            // together. For 1990-03-05 to 2024-04-20 the period is 34 years, 1 month, 2 weeks and
            // 1 day, which shows as "1 month | 15 day".
            dayMonthBirth.postValue(
                "${period.months} "
                        + res.getString(R.string.month)
                        + " | " + "${period.days + period.weeks * 7} "
                        + res.getString(R.string.day)
            )
            // This is the next birthday after today. Its weekday goes to dayOfWeek and the span
            // from today to it goes to dayMonthNext.
            val newStartDate = startDate.plusYears(period.years + 1)
            dayOfWeek.postValue(formatter.print(newStartDate))
            // With years removed the span holds only months and days, so weeks stays 0. From
            // 2024-04-20 to 2025-03-05 this gives 10 months and 13 days, and on a birthday itself
            // it gives 12 months.
            val nextMeetPeriod = Period(endDate, newStartDate, PeriodType.yearMonthDay().withYearsRemoved())
            dayMonthNext.postValue(
                "${nextMeetPeriod.months} "
                        + res.getString(R.string.month)
                        + " | "
                        + "${(nextMeetPeriod.days + nextMeetPeriod.weeks * 7)} "
                        + res.getString(R.string.day)
            )
        } else {
            year.postValue(0)
            month.postValue(0)
            week.postValue(0)
            day.postValue(0)
            hour.postValue(0)
            minute.postValue(0)
            dayMonthBirth.postValue(
                "0 " + res.getString(R.string.month)
                        + " | 0" + " " + res.getString(R.string.day)
            )
            dayMonthNext.postValue(
                "0 " + res.getString(R.string.month)
                        + " | 0" + " " + res.getString(R.string.day)
            )
            // postValue hands the values to the main thread later rather than setting them at
            // once.
            showError.postValue("Select correct date")
        }
    }

}
