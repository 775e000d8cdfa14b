package com.solvonor.android.activities;

import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.next;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norletra.android.R;
import com.norletra.data.DutyCycleResponse;
import com.solvonor.android.App;
import com.solvonor.android.charts.DayAxisValueFormatter;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.services.HubService;
import com.solvonor.android.fragments.DataFetchStatus;
import com.solvonor.android.fragments.DutyCycleFragment;
import com.solvonor.android.fragments.DutyCycleViewModel;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.views.DataDownloadPeriod;
import com.solvonor.android.views.DayInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/**
 * The energy and flow meters of the seed hub (readings kept by the cloud stand-in) and the duty
 * cycle of a thing, from the Things grid.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class MeteringTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    private PlayServices playServices;

    @Before
    public void phone() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false); // as in a new process
        playServices = PlayServices.install();
    }

    /**
     * The tile asks the meter's reading through the cloud channel; its card shows it, and a newer one
     * that is pushed; its settings the usage of each day and the bill day, which is changed.
     */
    @Test
    public void energyMeterShowsItsReadingAndTheUsageOfEachDay() throws Exception {
        HomeActivity home = Ui.home(0);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        await(() -> tile(grid, "Mains meter") != null && texts(tile(grid, "Mains meter")).contains("1,546"));
        tile(grid, "Mains meter").findViewById(R.id.bgImageView).performClick();
        idle();
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("1,546.25 KWH", "229.8 V", "3.40 A", "760.5 W")));
        // a new reading pushed to the phone shows on the open card and the tile
        playServices.deliver(reading(app("Mains meter"), "ENERGY_READING_AVAILABLE",
                "{\"capturedAt\": " + System.currentTimeMillis() + ", \"voltage\": 228.4, \"current\": 4.5, \"power\": 1010.0, \"energy\": 1551.5}"));
        await(() -> texts(card).containsAll(Arrays.asList("1,551.50 KWH", "228.4 V", "4.50 A", "1010.0 W")));
        await(() -> texts(tile(grid, "Mains meter")).contains("1,552"));
        ShadowDialog.getLatestDialog().cancel();

        NodeSettingsActivity settings = settings(home, grid, "Mains meter");
        TextView empty = settings.findViewById(R.id.emptyTextView);
        // the seed's readings are older than a week
        await(() -> "Data is not available".equals(empty.getText().toString()));
        ((Spinner) settings.findViewById(R.id.periodSpinner)).setSelection(DataDownloadPeriod.LIFE_TIME.ordinal());
        BarChart chart = settings.findViewById(R.id.chart);
        await(() -> chart.getData() != null);
        assertEquals(Arrays.asList(8.5f, 9f, 8.75f), bars(chart));
        assertEquals("26.25 KWH", ((TextView) settings.findViewById(R.id.summaryTextView)).getText().toString());
        TextView billing = settings.findViewById(R.id.billingInfoTextView);
        assertEquals("Billed on the last day of the month, last bill 0 KWH", billing.getText().toString());

        // the bill day picked (the 1st proposed) reaches the cloud, whose next usage carries it
        billing.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        Spinner period = settings.findViewById(R.id.periodSpinner);
        long[] nextPick = {0}; // each pick has time for its usage, since the card draws only the latest pick's
        await(() -> {
            if (System.currentTimeMillis() > nextPick[0]) {
                nextPick[0] = System.currentTimeMillis() + 3000;
                period.setSelection(period.getSelectedItemPosition() == 0 ? DataDownloadPeriod.LIFE_TIME.ordinal() : 0);
            }
            return "Billed on day 1, last bill 0 KWH".equals(billing.getText().toString());
        });
    }

    /**
     * The flow meter's settings: its reading, a new monthly reset day kept by the cloud, the count of
     * each day drawn as the use since the day before, and a newer reading that is pushed.
     */
    @Test
    public void flowMeterShowsItsReadingResetDayAndUsageChart() throws Exception {
        HomeActivity home = Ui.home(0);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        await(() -> tile(grid, "Water meter") != null && texts(tile(grid, "Water meter")).contains("10,790"));
        NodeSettingsActivity settings = settings(home, grid, "Water meter");
        assertTrue(texts(settings.getWindow().getDecorView()).contains("10,790.0 L"));

        // unticking the last day proposes the 1st, which is saved
        settings.findViewById(R.id.lastDayIsResetDayCheckBox).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.saveButton).performClick();
        idle();
        assertEquals("1st", ((TextView) settings.findViewById(R.id.measurementResetDayOfTheMonth)).getText().toString());
        await(() -> "1".equals(personalization("Water meter").getData1()));

        ((Spinner) settings.findViewById(R.id.periodSpinner)).setSelection(DataDownloadPeriod.LIFE_TIME.ordinal());
        BarChart chart = settings.findViewById(R.id.chart);
        await(() -> chart.getData() != null && ((TextView) settings.findViewById(R.id.summaryTextView)).getText().length() > 0);
        assertEquals(Arrays.asList(180.5f, 244.5f, 115f), bars(chart));
        assertEquals("540.0 L", ((TextView) settings.findViewById(R.id.summaryTextView)).getText().toString());

        // a new reading pushed to the phone shows on the open settings
        playServices.deliver(reading(app("Water meter"), "READING_AVAILABLE", "{\"capturedAt\": \"" + System.currentTimeMillis() + "\", \"volume\": 10812.5}"));
        await(() -> texts(settings.getWindow().getDecorView()).contains("10,812.5 L"));
    }

    /**
     * A lamp switched on and off again through the cloud was on today for as long as it stayed on,
     * and not at all last week; the next week can't be shown before it comes. Paging crosses the
     * turn of the year both ways.
     */
    @Test
    public void dutyCycleShowsTheOnTimeOfEachDayFromTheOnOffHistory() throws Exception {
        HomeActivity home = Ui.home(0);
        RecyclerView grid = home.findViewById(R.id.nodesGridView);
        await(UdpChannel::isConnectedToTheServer);
        await(() -> tile(grid, "Reading lamp") != null);
        assertFalse(app("Reading lamp").isOn());
        tile(grid, "Reading lamp").findViewById(R.id.bgImageView).performClick();
        await(() -> app("Reading lamp").isOn() && !app("Reading lamp").getAppStatus().isDirty());
        Thread.sleep(3000);
        tile(grid, "Reading lamp").findViewById(R.id.bgImageView).performClick();
        await(() -> !app("Reading lamp").isOn() && !app("Reading lamp").getAppStatus().isDirty());

        NodeSettingsActivity settings = settings(home, grid, "Reading lamp");
        DutyCycleFragment dutyCycle = (DutyCycleFragment) settings.getSupportFragmentManager().findFragmentById(R.id.dutyCycleContainer);
        assertNotNull(dutyCycle);
        BarChart chart = dutyCycle.getView().findViewById(R.id.chart);
        await(() -> chart.getData() != null);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        for (BarEntry day : entries(chart)) {
            assertTrue(day.toString(), (int) day.getX() == today ? day.getY() >= 2 && day.getY() < 60 : day.getY() == 0);
        }
        TextView week = dutyCycle.getView().findViewById(R.id.currentWeekTextView);
        String thisWeek = week.getText().toString();
        dutyCycle.getView().findViewById(R.id.nextWeek).performClick();
        idle();
        assertEquals(thisWeek, week.getText().toString());

        dutyCycle.getView().findViewById(R.id.prevWeek).performClick();
        await(() -> !thisWeek.equals(week.getText().toString()) && chart.getData() != null && entries(chart).size() == 7);
        for (BarEntry day : entries(chart)) {
            assertEquals(day.toString(), 0f, day.getY(), 0);
        }

        // before a year's first week comes the last week of the year before, and after that the first again
        DutyCycleViewModel model = new ViewModelProvider(dutyCycle).get(DutyCycleViewModel.class);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        model.setWeekNumber(1);
        dutyCycle.getView().findViewById(R.id.prevWeek).performClick();
        await(() -> shown(model) != null && shown(model).getYear() == year - 1 && shown(model).getWeekNumber() >= 52);
        dutyCycle.getView().findViewById(R.id.nextWeek).performClick();
        await(() -> shown(model) != null && shown(model).getYear() == year && shown(model).getWeekNumber() == 1);
    }

    /** The week that the duty cycle shows, as the cloud gave it. */
    private static DutyCycleResponse shown(DutyCycleViewModel model) {
        return model.getDataFetchStatus().getValue() instanceof DataFetchStatus.Success
                ? ((DataFetchStatus.Success) model.getDataFetchStatus().getValue()).getResponse() : null;
    }

    /** The duty cycle's on-time labels and the usage charts' day labels. */
    @Test
    public void chartLabels() {
        DutyCycleFragment dutyCycle = new DutyCycleFragment();
        assertEquals("", dutyCycle.getYValueFormatter().getFormattedValue(0));
        assertEquals("45 Sec", dutyCycle.getYValueFormatter().getFormattedValue(45));
        assertEquals("30m", dutyCycle.getYValueFormatter().getFormattedValue(1800));
        assertEquals(" 2h", dutyCycle.getYValueFormatter().getFormattedValue(7200));
        assertEquals(" 1h, 30m", dutyCycle.getYValueFormatter().getFormattedValue(5400));

        DayAxisValueFormatter days = new DayAxisValueFormatter();
        days.setMap(new HashMap<>());
        days.getMap().put(0, new DayInfo(2025, Calendar.DECEMBER, 1));
        assertEquals("01-Dec-25", days.getFormattedValue(0));
        assertEquals("", days.getFormattedValue(1));
    }

    /** Waits as Ui.waitFor does, while Play services starts the messaging service for what it delivered. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> playServices.startMessagingServices() >= 0 && condition.getAsBoolean());
    }

    private static Map<String, String> reading(NodeApp meter, String type, String data) {
        Map<String, String> push = new HashMap<>();
        push.put("TYPE", type);
        push.put("hubId", meter.getHubId());
        push.put("nodeShortId", String.valueOf(meter.getNodeShortId()));
        push.put("appId", String.valueOf(meter.getAddress()));
        push.put("data", data);
        return push;
    }

    private static NodeSettingsActivity settings(HomeActivity home, RecyclerView grid, String name) {
        tile(grid, name).findViewById(R.id.menuImageView).performClick();
        NodeSettingsActivity settings = next(home, NodeSettingsActivity.class);
        idle();
        return settings;
    }

    private static List<Float> bars(BarChart chart) {
        List<Float> bars = new ArrayList<>();
        for (BarEntry entry : entries(chart)) {
            bars.add(entry.getY());
        }
        return bars;
    }

    private static List<BarEntry> entries(BarChart chart) {
        List<BarEntry> entries = new ArrayList<>();
        IBarDataSet data = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < data.getEntryCount(); i++) {
            entries.add(data.getEntryForIndex(i));
        }
        return entries;
    }

    /** The tile of the things grid that shows the name. */
    private static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private static NodeApp app(String name) {
        for (NodeApp nodeApp : MemCache.INSTANCE.getAllApps()) {
            if (name.equals(nodeApp.getPlainName())) {
                return nodeApp;
            }
        }
        throw new AssertionError(name + " not among the things");
    }

    private static PersonalizationData personalization(String name) {
        try {
            for (PersonalizationData pd : ApiClient.getInstance().create(HubService.class).getPersonalizationData(0).execute().body()) {
                if (name.equals(pd.getName())) {
                    return pd;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError(name);
    }
}
