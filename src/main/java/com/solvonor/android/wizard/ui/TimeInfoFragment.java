/*
 * Shows a schedule dialog that edits one TimeInfo in place: one-time or repeating mode, weekdays,
 * a date, and a time that is exact, sunrise or sunset. The TimeInfo comes from the other_data
 * parcelable in onCreate, or init creates one with the device time zone. init runs on every
 * onResume and pushes its fields into the views bound in onCreateDialog. Edits from the radio
 * buttons, day boxes and pickers update timeInfo and the date field and refresh the labels, and
 * most of them pass the same TimeInfo to the callback; Ok sends it once more.
 */
package com.solvonor.android.wizard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norletra.android.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.solvonor.android.activities.adapters.SchedulingTypeAdapter;
import com.solvonor.android.data.objects.SchedulingType;
import com.solvonor.android.data.objects.TimeInfo;
import com.solvonor.android.utils.Utils;
import com.solvonor.android.views.CheckBox;
import com.solvonor.android.views.RadioButton;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class TimeInfoFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {

    /**
     * Written by create; onCreate reads only other_data.
     */
    private static final String ARG_KEY = "key";

    @BindView(R.id.repeatingRadioButton)
    RadioButton repeatsRadioButton;

    @BindView(R.id.oneTimeRadioButton)
    RadioButton oneTimeRadioButton;

    @BindView(R.id.days_label)
    View daysLabel;

    @BindView(R.id.date_label)
    TextView dateLabelTextView;

    @BindView(R.id.days_layout)
    View daysLayout;

    @BindView(R.id.time_text_view)
    TextView timeTextView;

    @BindView(R.id.date_text_view)
    TextView dateTextView;

    /**
     * The index order, mon to sun, matches index i of the TimeInfo days array in init and
     * updateDays.
     */
    @BindViews({
            R.id.mon_checkbox,
            R.id.tu_checkbox,
            R.id.wed_checkbox,
            R.id.thu_checkbox,
            R.id.fri_checkbox,
            R.id.sat_checkbox,
            R.id.sun_checkbox,
    })
    protected CheckBox[] daysCheckBoxes;

    /**
     * Edited in place and handed to the callback as the same instance each time.
     */
    private TimeInfo timeInfo;

    /**
     * Each picker is built on first use and then reused, so its starting values come from the date
     * at that first opening.
     */
    private DatePickerDialog datePickerDialog;

    private TimePickerDialog timePickerDialog;

    /**
     * Read only by init during onResume, so set it before the dialog is shown.
     */
    private boolean isReadOnly;

    /**
     * The selected day and time of day; it stays null until TimeInfo, a picker or repeating mode
     * supplies one.
     */
    Date date;

    private TimeInfoPickCallback timeInfoPickCallback;

    /**
     * Only the key argument is stored, so timeInfo stays null in onCreate and init starts a new
     * TimeInfo.
     */
    public static TimeInfoFragment create(String key) {
        Bundle args = new Bundle();
        args.putString(ARG_KEY, key);
        TimeInfoFragment fragment = new TimeInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        if (timeInfo != null) {
            // Entry i drives checkbox i, so the array may hold at most seven entries.
            int[] days = timeInfo.getDays();
            if (days != null) {
                for (int i = 0; i < days.length; i++) {
                    daysCheckBoxes[i].setChecked(days[i] == 1, false);
                }
            }

            if (timeInfo.getDate() != null) {
                date = timeInfo.getDate();
                updateDateAndTimeUi();
            }

            if (timeInfo.isRepeating()) {
                repeatsRadioButton.setChecked(true, false);
            } else {
                oneTimeRadioButton.setChecked(true, false);
            }
        } else {
            // A new schedule takes the device's default time zone ID; the radio buttons keep their
            // layout state.
            timeInfo = new TimeInfo();
            timeInfo.setTimeZoneId(TimeZone.getDefault().getID());
        }

        // Read-only only disables the inputs, leaving the dialog buttons usable; nothing here
        // enables them again.
        if (isReadOnly) {
            oneTimeRadioButton.setEnabled(false);
            repeatsRadioButton.setEnabled(false);

            for (int i = 0; i < daysCheckBoxes.length; i++) {
                daysCheckBoxes[i].setEnabled(false);
            }

            dateTextView.setEnabled(false);
            timeTextView.setEnabled(false);
        }
    }

    /**
     * The TimeInfo travels in the arguments bundle, which the framework restores when the fragment
     * is recreated.
     */
    public static TimeInfoFragment newInstance(TimeInfo timeInfo) {
        TimeInfoFragment fragment = new TimeInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("other_data", timeInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing when no callback is set, or after onDetach has cleared it.
     */
    private void sendTimeInfo() {
        if (timeInfoPickCallback != null) {
            timeInfoPickCallback.onTimeInfoPick(timeInfo);
        }
    }

    private void showTimePickerDialog() {
        if (timePickerDialog == null) {
            Calendar now = Calendar.getInstance();
            int hour, mins;

            // With no date yet, the picker opens at the next whole hour (at 14:35 it starts at
            // 15:00). date is also set to now, so updateHourAndMinute has a Date to change.
            if (date == null) {
                now.setTime((date = new Date()));
                hour = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
                mins = 0;
            } else {
                hour = date.getHours();
                mins = date.getMinutes();
            }

            // The last argument false selects 12-hour mode in this picker.
            timePickerDialog = TimePickerDialog.newInstance(
                    TimeInfoFragment.this,
                    hour,
                    mins,
                    false
            );

            timePickerDialog.setAccentColor(
                    getResources().getColor(R.color.color_secondary_variant)
            );
        }

        // Any failure while showing is logged as a warning, and the picker simply does not appear.
        try {
            timePickerDialog.show(
                    getActivity()
                            .getSupportFragmentManager(), "time_picker");
        } catch (Throwable e) {
            Timber.w(e);
        }
    }

    private void updateDateAndTimeUi() {
        // The date text comes from the date field and the time text from TimeInfo.
        dateTextView.setText(Utils.getSimpleDate(date));
        timeTextView.setText(timeInfo.getTimeStr());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            // With no arguments or no other_data, timeInfo stays null and init creates one.
            timeInfo = args.getParcelable("other_data");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Inflated without a parent because the AlertDialog hosts it; the views are bound here,
        // before onResume calls init.
        View view = LayoutInflater
                .from(getActivity())
                .inflate(R.layout.fragment_page_time_info, null, false);

        ButterKnife.bind(this, view);

        TextView titleTextView = view.findViewById(android.R.id.title);
        titleTextView.setText("Schedule");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.DayNightDialogStyle);
        builder.setView(view);
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    // Ok sends the current TimeInfo once more and then falls through to dismiss.
                    // Cancel only dismisses, and edits already passed to the callback remain.
                    case DialogInterface.BUTTON_POSITIVE:
                        sendTimeInfo();
                        // falls through to dismiss
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        builder.setPositiveButton("Ok", click);
        builder.setNegativeButton("Cancel", click);

        return builder.create();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int date) {
        // On the first date choice, the Date starts at now and the time chooser opens at once; the
        // chosen time arrives later through onTimeSet or the chooser rows.
        if (this.date == null) {
            this.date = new Date();
            showTimePicker();
        }

        // Date.setYear counts from 1900, so year Y is stored as Y - 1900. The picker's month is
        // zero-based like Date's, so it passes through unchanged.
        this.date.setYear(year - 1900);
        this.date.setMonth(month);
        this.date.setDate(date);
        timeInfo.setDate(this.date);

        updateDateAndTimeUi();
        sendTimeInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that sendTimeInfo stops calling into a detached host.
        this.timeInfoPickCallback = null;
    }

    @OnCheckedChanged({
            R.id.repeatingRadioButton,
            R.id.oneTimeRadioButton,
    })
    protected void onRepeatsCheckedChange() {
        if (repeatsRadioButton.isChecked()) {
            timeInfo.setRepeating(true);
            daysLabel.setVisibility(View.VISIBLE);
            daysLayout.setVisibility(View.VISIBLE);
            dateLabelTextView.setText("Starting Date");

            // Repeating needs a starting date, so it defaults to now.
            if (date == null) {
                date = new Date();
                timeInfo.setDate(date);
                updateDateAndTimeUi();
            }
        } else {
            timeInfo.setRepeating(false);
            daysLabel.setVisibility(View.GONE);
            daysLayout.setVisibility(View.GONE);
            dateLabelTextView.setText("Date");
        }

        // Brings days in line with the mode: the checkbox pattern when repeating, null otherwise.
        updateDays();
        sendTimeInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies timeInfo to the views on every resume, not only the first.
        init();
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hour, int minute, int whichType) {
        // date is non-null here because showTimePickerDialog sets it before this picker can report
        // a time.
        updateHourAndMinute(hour, minute);
        timeInfo.setDate(date);
        updateDateAndTimeUi();
        sendTimeInfo();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns this so calls can be chained; it only takes effect through init.
     */
    public TimeInfoFragment setIsReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
        return this;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Returns this so calls can be chained; the callback is kept only in this field, not in the
     * arguments.
     */
    public TimeInfoFragment setTimeInfoPickCallback(TimeInfoPickCallback timeInfoPickCallback) {
        this.timeInfoPickCallback = timeInfoPickCallback;
        return this;
    }

    @OnClick(R.id.date_text_view)
    protected void showDatePicker() {
        Utils.hideKeyboard(getActivity());

        if (datePickerDialog == null) {
            Calendar now = Calendar.getInstance();
            if (date != null) {
                now.setTime(date);
            }

            // The allowed range spans the starting year and the next one; a date in year Y allows
            // Y to Y + 1.
            int minYear = now.get(Calendar.YEAR);
            int maxYear = minYear + 1;

            datePickerDialog = DatePickerDialog.newInstance(
                    TimeInfoFragment.this,
                    minYear,
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

            datePickerDialog.setYearRange(minYear, maxYear);
            datePickerDialog.setAccentColor(
                    getResources().getColor(R.color.color_secondary_variant)
            );
        }

        try {
            datePickerDialog.show(
                    getActivity()
                            .getSupportFragmentManager(), "dob_picker");
        } catch (Throwable e) {
            Timber.w(e);
        }
    }

    @OnClick(R.id.time_text_view)
    protected void showTimePicker() {
        Utils.hideKeyboard(requireActivity());
        // Rows are handled by position: 0 opens the exact-time picker, 1 selects sunrise, 2
        // selects sunset.
        SchedulingTypeAdapter schedulingTypeAdapter = new SchedulingTypeAdapter();

        AlertDialog dialog = new AlertDialog.Builder(requireActivity(),
                R.style.DayNightDialogStyle)
                .setTitle("Choose Time")
                .setAdapter(schedulingTypeAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                showTimePickerDialog();
                                break;
                            case 1:
                                // Sunrise and sunset update timeInfo and the labels without
                                // calling sendTimeInfo, so the callback sees them with the next
                                // edit or on Ok.
                                timeInfo.setSchedulingType(SchedulingType.SUNRISE);
                                updateDateAndTimeUi();
                                break;
                            case 2:
                                timeInfo.setSchedulingType(SchedulingType.SUNSET);
                                updateDateAndTimeUi();
                                break;
                        }
                    }
                })
                .create();

        dialog.show();
    }

    @OnCheckedChanged({
            R.id.mon_checkbox,
            R.id.tu_checkbox,
            R.id.wed_checkbox,
            R.id.thu_checkbox,
            R.id.fri_checkbox,
            R.id.sat_checkbox,
            R.id.sun_checkbox,
    })
    protected void updateDays() {
        // An existing days array is reused and overwritten; a missing one is allocated with seven
        // slots.
        if (timeInfo.isRepeating()) {
            int[] days = timeInfo.getDays();
            if (days == null) {
                days = new int[7];
            }

            for (int i = 0; i < daysCheckBoxes.length; i++) {
                // With only mon and fri checked, for example, the array becomes 1,0,0,0,1,0,0.
                days[i] = daysCheckBoxes[i].isChecked() ? 1 : 0;
            }

            timeInfo.setDays(days);
        } else {
            timeInfo.setDays(null);
        }
    }

    /**
     * Requires a non-null date. Clearing the scheduling type lets the exact hour and minute
     * replace sunrise or sunset.
     */
    public void updateHourAndMinute(int hour, int minute) {
        date.setHours(hour);
        date.setMinutes(minute);
        timeInfo.setSchedulingType(null);
        timeInfo.setHour(hour);
        timeInfo.setMinute(minute);
    }

    /**
     * Receives the fragment's own TimeInfo instance after each reported edit and on Ok.
     */
    public interface TimeInfoPickCallback {
        void onTimeInfoPick(TimeInfo timeInfo);
    }
}
