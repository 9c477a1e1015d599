package com.syvefen.phonecalls;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.syvefen.android_alpha.ContactInformationActivity;
import com.syvefen.android_alpha.ContactsActivity;
import com.syvefen.controller.NotificationController;
import com.syvefen.utility.Logging;

import org.greenrobot.eventbus.EventBus;

/**
 * Follows the phone's call state while ContactsActivity runs (it starts and stops this service).
 * A call placed through startCall is timed from the moment it goes off hook: the in-call contact
 * window is shown, and when the phone is idle again the call's times are in the "call.*"
 * preferences, the window is closed and ContactsActivity is told and brought back to record it.
 */
public class CallListenerService extends Service {

    public enum CallState {
        NO_CALL,
        IN_CALL,
        HUNG_UP
    }

    /**
     * NO_CALL until a placed call goes off hook, IN_CALL while it is up, NO_CALL again once it has
     * ended (ContactsActivity records the call only then).
     */
    public static CallState callState = CallState.NO_CALL;

    // The call handed over by startCall, waiting for the phone to go off hook, and the list it
    // belongs to, handed back to ContactsActivity when it ends.
    private static boolean sCallPlaced = false;
    private static String sGroupId;
    private static String sGroupName;
    private static int sGroupContactsCount;
    private static String sCampaignId;

    private TelephonyManager mTelephonyManager;
    private PhoneStateListener mPhoneStateListener;

    /**
     * Called just before the dialer is started. prevCallId may be null (no earlier call), which
     * leaves "call.prevCallId" unset.
     */
    public static void startCall(String contactId, String prevCallId, String groupId, String groupName,
                                 int groupContactsCount, String campaignId, Context ctx) {
        sGroupId = groupId;
        sGroupName = groupName;
        sGroupContactsCount = groupContactsCount;
        sCampaignId = campaignId;
        sCallPlaced = true;

        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("call.contactId", contactId)
                .putString("call.prevCallId", prevCallId)
                .putLong("call.began", System.currentTimeMillis())
                .remove("call.ended")
                .commit();
        Logging.i("Call placed: contact[%s], campaign[%s]", contactId, campaignId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                handleCallState(state);
            }
        };
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void handleCallState(int state) {
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            // Only a call placed through startCall is followed, not an incoming one.
            if (sCallPlaced) {
                sCallPlaced = false;
                callState = CallState.IN_CALL;
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putLong("call.began", System.currentTimeMillis())
                        .commit();
                Logging.i("Call is up");

                Intent contactInfo = new Intent(this, ContactInformationActivity.class);
                contactInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(contactInfo);
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (callState == CallState.IN_CALL) {
                endCall();
            }
        }
    }

    /**
     * The end time is stored and callState is NO_CALL before ContactsActivity hears of it, so its
     * onResume finds a finished call to record.
     */
    private void endCall() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putLong("call.ended", System.currentTimeMillis())
                .commit();
        Logging.i("Call hung up");

        EventBus.getDefault().post(new ContactInformationActivity.EventCallStateMessage(CallState.HUNG_UP));
        callState = CallState.NO_CALL;

        Bundle extras = new Bundle();
        extras.putBoolean("fromCall", true);
        extras.putString("group.id", sGroupId);
        extras.putString("group.name", sGroupName);
        extras.putInt("group.contactsCount", sGroupContactsCount);
        extras.putString("campaign.id", sCampaignId);
        NotificationController.getInstance().notifyListeners(extras);

        Intent contacts = new Intent(this, ContactsActivity.class);
        contacts.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contacts.putExtras(extras);
        startActivity(contacts);
    }

    @Override
    public void onDestroy() {
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // A call still followed when ContactsActivity goes away is dropped.
        sCallPlaced = false;
        callState = CallState.NO_CALL;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
