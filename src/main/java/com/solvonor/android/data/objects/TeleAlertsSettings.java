/*
 * Keeps the SMS and call alert settings, each with a number, an enabled flag and a list of
 * actions. The whole object is written to and read back from one file in the app's private files
 * directory with Java serialization, so every field, including the NodeAppAction elements, must be
 * serializable. Adding and removing keep each list free of duplicates as judged by
 * NodeAppAction.equals.
 */
package com.solvonor.android.data.objects;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class TeleAlertsSettings implements Serializable, Cloneable {
    private ArrayList<NodeAppAction> smsActions = new ArrayList<>();
    private ArrayList<NodeAppAction> callActions = new ArrayList<>();
    private String smsMobileNumber;
    private String callMobileNumber;
    private boolean isCallAlertEnabled;
    private boolean isSmsAlertEnabled;

    /**
     * Overwrites telealerts.obj with the full object graph. An IOException, including one for an
     * element that cannot be serialized, is only logged, so callers get no sign that saving
     * failed.
     */
    public static void persist(Context context, TeleAlertsSettings teleAlertsSettings) {
        try {
            FileOutputStream fos =
                new FileOutputStream(context.getFilesDir().getAbsolutePath() + "/telealerts.obj");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(teleAlertsSettings);
            oos.close();
            fos.close();
        } catch (IOException i) {
            Timber.w(i);
        }
    }

    /**
     * Returns null when the file is missing, unreadable or holds an incompatible class, so callers
     * must handle null, for example before the first persist.
     */
    public static TeleAlertsSettings readFromDisk(Context context) {
        try (FileInputStream fis =
                 new FileInputStream(context.getFilesDir().getAbsolutePath() + "/telealerts.obj");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return (TeleAlertsSettings) ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            Timber.w(e);
        }

        return null;
    }

    public void addCallAction(NodeAppAction action) {
        if (!callActions.contains(action)) {
            callActions.add(action);
        }
    }

    public void addSmsAction(NodeAppAction action) {
        if (!smsActions.contains(action)) {
            smsActions.add(action);
        }
    }

    /**
     * Object.clone copies field by field, so the clone shares both action lists with the original,
     * and a change to a list in one shows in the other.
     */
    @Override public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ArrayList<NodeAppAction> getCallActions() {
        return callActions;
    }

    public String getCallMobileNumber() {
        return callMobileNumber;
    }

    public ArrayList<NodeAppAction> getSmsActions() {
        return smsActions;
    }

    public String getSmsMobileNumber() {
        return smsMobileNumber;
    }

    public boolean isCallAlertEnabled() {
        return isCallAlertEnabled;
    }

    public boolean isSmsAlertEnabled() {
        return isSmsAlertEnabled;
    }

    /**
     * Each enabled alert's number is checked on its own. Null numbers are treated as valid.
     */
    public boolean isValid() {
        if (isCallAlertEnabled && callMobileNumber != null) {
            if (!PhoneNumberUtils.isGlobalPhoneNumber(callMobileNumber)) return false;
        }
        // For example, an enabled call alert with a valid number and a disabled SMS alert with any
        // text as its number still passes, because a disabled alert's number is never checked.
        return !isSmsAlertEnabled || smsMobileNumber == null || PhoneNumberUtils.isGlobalPhoneNumber(smsMobileNumber);
    }

    /**
     * ArrayList.remove drops only the first element equal to action. An absent action leaves the
     * list unchanged.
     */
    public void removeCallAction(NodeAppAction action) {
        if (callActions.contains(action)) {
            callActions.remove(action);
        }
    }

    public void removeSmsAction(NodeAppAction action) {
        if (smsActions.contains(action)) {
            smsActions.remove(action);
        }
    }

    /**
     * Replaces the list reference. After passing null, the add and remove methods for calls throw
     * NullPointerException.
     */
    public void setCallActions(ArrayList<NodeAppAction> callActions) {
        this.callActions = callActions;
    }

    public void setCallAlertEnabled(boolean callAlertEnabled) {
        isCallAlertEnabled = callAlertEnabled;
    }

    public void setCallMobileNumber(String callMobileNumber) {
        this.callMobileNumber = callMobileNumber;
    }

    public void setSmsActions(ArrayList<NodeAppAction> smsActions) {
        this.smsActions = smsActions;
    }

    public void setSmsAlertEnabled(boolean smsAlertEnabled) {
        isSmsAlertEnabled = smsAlertEnabled;
    }

    public void setSmsMobileNumber(String smsMobileNumber) {
        this.smsMobileNumber = smsMobileNumber;
    }
}
