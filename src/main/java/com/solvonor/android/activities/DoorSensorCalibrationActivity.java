/*
 * Sends a door sensor close-position calibration command for one node app and closes the screen
 * once the command has gone out. start packs the app's hub id, short address and app id into the
 * intent. onCreate uses them to look the NodeApp up in MemCache, and onClick and onPostCreate then
 * rely on it. When the hub is reachable on the LAN the command goes through LocalLoopChannel and
 * the cached status is updated; otherwise calibrateClosed sends it over UdpChannel.
 */
package com.solvonor.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norletra.android.R;
import com.solvonor.android.data.objects.AppCurrentStatus;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.exceptions.HubOfflineException;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import java.util.HashMap;

public class DoorSensorCalibrationActivity extends BaseLoggedInActivity implements View.OnClickListener {

  /**
   * Value sent as the "d" parameter of the calibrate message.
   */
  private static final int CALIBRATE_CLOSE = 0;

  private NodeApp nodeApp;


  /**
   * Returns true when the UDP send completes without throwing. Any exception is printed and
   * becomes false, which onClick reports to the user.
   */
  public static boolean calibrateClosed(NodeApp nodeApp) {
    final HashMap<String, Object> params = new HashMap<>();
    // The numeric ids are sent as strings, while "d" stays an int.
    params.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
    params.put("hubid", nodeApp.getHubId());
    params.put("appid", String.valueOf(nodeApp.getAddress()));
    params.put("d", CALIBRATE_CLOSE);
    try {
      UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.DOOR_SENSOR_CALIBRATE);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * These extra keys must match the ones onCreate reads back.
   */
  public static void start(final Context context, final NodeApp nodeApp, boolean calibrate_open) {
    Intent intent = new Intent(context, DoorSensorCalibrationActivity.class);
    intent.putExtra("hub_id", nodeApp.getHubId());
    intent.putExtra("node_short_address", nodeApp.getNodeShortId());
    intent.putExtra("node_app_id", nodeApp.getAddress());
    intent.putExtra("is_open_position_calibration", calibrate_open);
    context.startActivity(intent);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.proceedButton) {
      // Send Calibrate Req.
      // On Success, finish this page.
      if (nodeApp.isHubReacheableInLan()) {
        try {
          LocalLoopChannel.getInstance().sendAppSetting(nodeApp, (byte)1, (short)1);
          // The cached status is updated locally right after the send, without waiting for any
          // reply from the hub.
          AppCurrentStatus appCurrentStatus = nodeApp.getAppStatus();
          appCurrentStatus.setCurrentStatus(4);
          MemCache.INSTANCE.putAppControl(appCurrentStatus);
          finish();
        } catch (final HubOfflineException e) {
          e.printStackTrace();
          showCrouton("HUB is offline");
        }
      } else if (calibrateClosed(nodeApp)) {
        finish();
      } else {
        showCrouton("Something went wrong. Try again.");
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_door_sensor_calibration_close);
    String hubId = getIntent().getStringExtra("hub_id");
    // getIntExtra and getByteExtra return these defaults when an extra is missing or stored as
    // another type, so the lookup depends on start storing the short id as an int and the address
    // as a byte.
    int nodeAddress = getIntent().getIntExtra("node_short_address", -1);
    byte appId = getIntent().getByteExtra("node_app_id", (byte)0);
    nodeApp = MemCache.INSTANCE.getAppByShortAddressAndAppId(hubId, nodeAddress, appId);
    TextView textView = (TextView)findViewById(R.id.proceedButton);
    textView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.padding_small), 0);
    textView.setText(R.string.calibrate);
    textView.setOnClickListener(this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    Toolbar toolbar = getToolbar();
    toolbar.setTitle(nodeApp.getName());
  }
}
