/*
 * Shows a security summary screen: an overall level with its icon, text and color, then three
 * summary lines for sensors, rules and cameras. onCreate sets the layout and binds the views
 * before updateUi reads the cached state once, and nothing here refreshes the screen afterwards.
 * Each summary works out a SecurityLevel (TIGHT, AVERAGE or NONE) and styles its TextView with
 * that level's color and icon. getSensorsSecurityLevel is static, so it needs no instance of this
 * activity to compute the sensor level.
 */
package com.solvonor.android.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.SecurityLevel;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.utils.MemCache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityCenterActivity extends BaseActivity {

    @BindView(R.id.securityLevelImageView)
    ImageView securityLevelImageView;

    @BindView(R.id.securityLevelTextView)
    TextView securityLevelTextView;

    @BindView(R.id.sensorsSecuritySummaryTextView)
    TextView sensorsSecuritySummaryTextView;

    @BindView(R.id.rulesSecuritySummaryTextView)
    TextView rulesSecuritySummaryTextView;

    @BindView(R.id.camerasSecuritySummaryTextView)
    TextView camerasSecuritySummaryTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        // Binding must follow setContentView so the views can be found, and must precede updateUi,
        // which writes to the bound fields.
        ButterKnife.bind(this);

        updateUi();
    }

    private void updateUi() {

        // The overall level is read from the cache; it is not computed from the three summaries
        // below.
        SecurityLevel overAllSecurityLevel = MemCache.INSTANCE.getOverAllSecurityLevel();
        securityLevelImageView.setImageResource(overAllSecurityLevel.getIcon());
        securityLevelTextView.setText(overAllSecurityLevel.text());
        securityLevelTextView.setTextColor(overAllSecurityLevel.color());

        updateSensorsLabel();

        updateRulesLabel();

        updateCamerasLabel();

    }

    private void updateCamerasLabel() {
        List<IpCamera> allCameras = MemCache.INSTANCE.getAllCameras();
        // With no cameras only the text and color are set; this branch sets no icon.
        if (allCameras.size() == 0) {
            camerasSecuritySummaryTextView.setText("You don't have any security camera installed yet");
            camerasSecuritySummaryTextView.setTextColor(SecurityLevel.NONE.color());
        } else {
            // allCamerasAreActive starts true and any inactive camera clears it, while any active
            // camera sets someCamerasAreActive. For example, camera states true, null and false
            // give all=false and some=true, so AVERAGE.
            boolean allCamerasAreActive = true;
            boolean someCamerasAreActive = false;
            for (IpCamera camera : allCameras) {
                // Camera state is looked up by the camera's port; a null result is counted as
                // inactive.
                Boolean camActive = MemCache.INSTANCE.isCamActive(camera.getPort());
                if (camActive != null && camActive) {
                    someCamerasAreActive = true;
                } else {
                    allCamerasAreActive = false;
                }
            }

            if (allCamerasAreActive) {
                camerasSecuritySummaryTextView.setText("Your security cameras are installed");
                camerasSecuritySummaryTextView.setTextColor(SecurityLevel.TIGHT.color());
                camerasSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds( SecurityLevel.TIGHT.getIcon(),0,0,0);
            } else if (someCamerasAreActive) {
                camerasSecuritySummaryTextView.setText("Some of your security cameras are not active");
                camerasSecuritySummaryTextView.setTextColor(SecurityLevel.AVERAGE.color());
                camerasSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds( SecurityLevel.AVERAGE.getIcon(),0,0,0);
            } else {
                camerasSecuritySummaryTextView.setText("None of your security cameras are active");
                camerasSecuritySummaryTextView.setTextColor(SecurityLevel.NONE.color());
                camerasSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds( SecurityLevel.NONE.getIcon(),0,0,0);
            }
        }
    }

    private void updateRulesLabel() {
        // When no hub is online only the text is set; color and icon are not changed.
        if (!App.getInstance().isAnyHubOnline()) {
            rulesSecuritySummaryTextView.setText("Your rules will not execute because your hub is offline");
        } else {
            ConcurrentHashMap<String, NodeApp> allNodeApps = MemCache.INSTANCE.getApps();
            boolean allSensorsHaveRules = true;
            boolean sensorsExist = false;
            // Only sensor apps count. Any sensor for which getIftttsIf(node, true) returns an
            // empty list marks the rules as incomplete.
            for (String keyAppId : allNodeApps.keySet()) {
                NodeApp node = allNodeApps.get(keyAppId);
                if (node.isSensor()) {
                    if(MemCache.INSTANCE.getIftttsIf(node, true).size()  == 0) {
                        allSensorsHaveRules = false;
                    }
                    sensorsExist = true;
                }
            }
            // The no-sensors case is checked first because allSensorsHaveRules stays true when
            // there are no sensors, which would otherwise show TIGHT.
            if (!sensorsExist) {
                rulesSecuritySummaryTextView.setText("You must have sensors to create rules");
                rulesSecuritySummaryTextView.setTextColor(SecurityLevel.NONE.color());
                rulesSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds(SecurityLevel.NONE.getIcon(), 0,0,0);
            } else if (!allSensorsHaveRules) {
                rulesSecuritySummaryTextView.setText("Some of your sensors don't have active rules");
                rulesSecuritySummaryTextView.setTextColor(SecurityLevel.AVERAGE.color());
                rulesSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds(SecurityLevel.AVERAGE.getIcon(), 0,0,0);
            } else {
                rulesSecuritySummaryTextView.setText("All of your sensors have active rules");
                rulesSecuritySummaryTextView.setTextColor(SecurityLevel.TIGHT.color());
                rulesSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds(SecurityLevel.TIGHT.getIcon(), 0,0,0);
            }

        }
    }

    private void updateSensorsLabel() {
        // As with the rules label, the offline branch sets only the text.
        if (!App.getInstance().isAnyHubOnline()) {
            sensorsSecuritySummaryTextView.setText("None of the sensors will work since the HUB is offline");
        } else {
            SecurityLevel sensorsSecurityLevel = getSensorsSecurityLevel();
            // The switch handles TIGHT, AVERAGE and NONE, the three values getSensorsSecurityLevel
            // returns. The color and icon after it follow the same level.
            switch (sensorsSecurityLevel) {
                case TIGHT:
                    sensorsSecuritySummaryTextView.setText("All Sensors are enabled and working properly");
                    break;
                case AVERAGE:
                    sensorsSecuritySummaryTextView.setText("Some of the sensors are not enabled. Your have limited eGlu security");
                    break;
                case NONE:
                    sensorsSecuritySummaryTextView.setText("None of the sensors are enabled. You are not eGlu secured");
                    break;
            }

            sensorsSecuritySummaryTextView.setTextColor(sensorsSecurityLevel.color());
            sensorsSecuritySummaryTextView.setCompoundDrawablesWithIntrinsicBounds(sensorsSecurityLevel.getIcon(), 0,0,0);
        }
    }

    /**
     * Returns NONE when no hub is online or no sensor exists. Otherwise it returns TIGHT if every
     * sensor is on, AVERAGE if at least one is, and NONE if none are. A sensor is on when it is
     * not offline and its app status's current control is above zero. For example, online sensors
     * with control 2 and 0 plus an offline one with 5 give AVERAGE.
     */
    public static SecurityLevel getSensorsSecurityLevel() {
        if (!App.getInstance().isAnyHubOnline()) {
            return SecurityLevel.NONE;
        }
        ConcurrentHashMap<String, NodeApp> allNodeApps = MemCache.INSTANCE.getApps();
        boolean allSensorsAreOn = true;
        boolean someSensorsAreOn = false;
        boolean sensorAtAllExists = false;
        for (String keyAppId : allNodeApps.keySet()) {
            NodeApp node = allNodeApps.get(keyAppId);
            if (node.isSensor()) {
                sensorAtAllExists = true;
                if (!node.isOffline() && node.getAppStatus().getCurrentControl() > 0) {
                    someSensorsAreOn = true;
                } else {
                    allSensorsAreOn = false;
                }
            }
        }
        // allSensorsAreOn starts true, so without this existence check an app set with no sensors
        // would return TIGHT.
        if (sensorAtAllExists) {
            if (allSensorsAreOn) {
                return SecurityLevel.TIGHT;
            } else if (someSensorsAreOn) {
                return SecurityLevel.AVERAGE;
            } else {
                return SecurityLevel.NONE;
            }
        } else {
            return SecurityLevel.NONE;
        }
    }
}
