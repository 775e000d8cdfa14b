package com.solvonor.android.activities;

import static com.solvonor.android.activities.HubLanTest.hub;
import static com.solvonor.android.activities.HubLanTest.tile;
import static com.solvonor.android.activities.Ui.idle;
import static com.solvonor.android.activities.Ui.texts;
import static com.solvonor.android.activities.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.TeleAlertsSettings;
import com.solvonor.android.services.LocalLoopService;
import com.solvonor.android.utils.MemCache;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.math.BigInteger;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;
import standin.host.PlayServices;

/** The phone as the hub's local controller ("mate"): its service in the foreground, time rules run on the phone, tele alerts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class LocalControllerTest {
    private static final String HUB = "02-00-00-0a-00-00-00-01";
    private static final String TIMED = "Reading lamp on at seven";
    private static CloudStandIn cloud;
    private PlayServices playServices;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Before
    public void newProcess() {
        BaseLoggedInActivity.Companion.setListeningForNetworkChanges(false);
        playServices = PlayServices.install();
    }

    /** The app starts its local-loop service, which stays in the foreground with its notification; off the charger the app asks to keep the phone charged. */
    @Test
    public void theServiceRunsInTheForegroundAndOnBatteryTheAppAsksForTheCharger() throws Exception {
        onTheLan(0);
        App app = App.getInstance();
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && LocalLoopService.class.getName().equals(i.getComponent().getClassName()) && !i.hasExtra("type")) {
                started = i;
            }
        }
        assertNotNull(started); // App started it: the phone is its hubs' local controller
        ServiceController<LocalLoopService> service = Robolectric.buildService(LocalLoopService.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("Connected to the eGlu HUB.", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        idle();
        assertEquals(app.getString(R.string.mate_msg_always_charged),
                shadowOf(notifications).getNotification(569).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertNull(shadowOf(notifications).getNotification(569));
        service.destroy();
    }

    /** A time rule set to this minute in the rule screen is scheduled with AlarmManager; its alarm runs it on the phone, which switches the lamp on the hub over the LAN. */
    @Test
    public void aTimeRulesAlarmRunsTheRuleOnThePhone() throws Exception {
        HomeActivity home = onTheLan(3);
        App app = App.getInstance();
        RecyclerView list = home.findViewById(R.id.rulesListView);
        waitFor(() -> texts(list).contains(TIMED));
        assertEquals(0, hub().getAsJsonObject("2").get("status").getAsInt());
        while (LocalTime.now().getSecond() >= 30) { // the rule runs in the minute it names (a wait of up to 30 s)
            idle();
            Thread.sleep(50);
        }
        LocalTime now = LocalTime.now();

        row(list, TIMED).performClick();
        AmendRuleActivity amend = Ui.next(home, AmendRuleActivity.class);
        amend.findViewById(R.id.scheduleLabel).performClick();
        idle();
        DialogFragment schedule = (DialogFragment) amend.getSupportFragmentManager().getFragments().get(0);
        schedule.getDialog().findViewById(R.id.time_text_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // an exact time
        idle();
        TimePickerDialog picker = (TimePickerDialog) amend.getSupportFragmentManager().findFragmentByTag("time_picker");
        ((RadialPickerLayout) picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker))
                .setTime(new Timepoint(now.getHour(), now.getMinute()));
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        ((AlertDialog) schedule.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) amend.findViewById(R.id.rule_name)).setText("Reading lamp on now"); // the screen saves a renamed rule
        amend.findViewById(R.id.rule_save).performClick();
        waitFor(amend::isFinishing);

        waitFor(() -> "Reading lamp on now".equals(MemCache.INSTANCE.getIfttt(BigInteger.valueOf(1401)).getName())); // downloaded again
        ShadowAlarmManager.ScheduledAlarm ruleAlarm = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (BigInteger.valueOf(1401).equals(shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("other_data"))) {
                ruleAlarm = alarm;
            }
        }
        assertNotNull(ruleAlarm);
        shadowOf(app).clearStartedServices();
        ruleAlarm.operation.send(); // as AlarmManager does when the time comes
        ServiceController<LocalLoopService> service = Robolectric.buildService(LocalLoopService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        waitFor(() -> hub().getAsJsonObject("2").get("status").getAsInt() == 1);
        service.destroy();
    }

    /**
     * With an SMS alert set for the ceiling light going off (not saved with a number that is none), switching it off on
     * the LAN sends the SMS; a failed send is told in a notification.
     */
    @Test
    public void aTeleAlertSendsAnSmsAndAFailedSendIsTold() throws Exception {
        HomeActivity home = onTheLan(0);
        App app = App.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        waitFor(() -> HubLanTest.app("Ceiling light").isOn()); // once the app has the hub's states

        ActivityController<TeleAlertsSettingActivity> screen = Robolectric.buildActivity(TeleAlertsSettingActivity.class,
                new Intent(home, TeleAlertsSettingActivity.class)).setup();
        TeleAlertsSettingActivity alerts = screen.get();
        ((CompoundButton) alerts.findViewById(R.id.sms_alert_switch)).setChecked(true);
        ((EditText) alerts.findViewById(R.id.sms_number)).setText("call me");
        alerts.findViewById(R.id.tele_alerts_save).performClick();
        assertNull(TeleAlertsSettings.readFromDisk(alerts)); // no number, nothing kept
        ((EditText) alerts.findViewById(R.id.sms_number)).setText("+15550100");
        alerts.findViewById(R.id.sms_add_event).performClick();
        Intent pick;
        do {
            pick = shadowOf(alerts).getNextStartedActivityForResult().intent;
        } while (!pick.getComponent().getClassName().equals(PickerActivity.class.getName()));
        ArrayList<NodeAppAction> off = new ArrayList<>(List.of(new NodeAppAction(HUB, 3, (byte) 1, (byte) 0)));
        shadowOf(alerts).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("actions", off));
        alerts.findViewById(R.id.tele_alerts_save).performClick();
        screen.pause().stop().destroy();

        tile(home.findViewById(R.id.nodesGridView), "Ceiling light").findViewById(R.id.bgImageView).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        waitFor(() -> sms.getLastSentTextMessageParams() != null);
        assertEquals("+15550100", sms.getLastSentTextMessageParams().getDestinationAddress());

        Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
        app.sendOrderedBroadcast(sent, null, null, null, SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
        idle();
        Notification told = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(568);
        assertEquals("SMS Sending Error :No service", told.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /** Signed in, on the hub's Wi-Fi, with the hub reachable there; Home on the given tab. */
    private HomeActivity onTheLan(int tab) throws Exception {
        HomeActivity home = Ui.home(tab);
        waitFor(() -> {
            playServices.startMessagingServices();
            return com.solvonor.android.receivers.UdpChannel.isConnectedToTheServer();
        });
        HubLanTest.wifiConnected();
        waitFor(() -> MemCache.INSTANCE.getHub(HUB).isHubReacheableInLan());
        return home;
    }

    /** The rule's row in the Rules tab (what a tap opens). */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.ruleView);
            }
        }
        throw new AssertionError(name + " not in " + texts(list));
    }
}
