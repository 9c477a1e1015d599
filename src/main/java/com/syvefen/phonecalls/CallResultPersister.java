package com.syvefen.phonecalls;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvefen.models.CallInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last call result of each contact, per group, in the "CallResults" preferences file.
 * The value is one of CallInfo's bare constants ("None", "NoAnswer", "Voicemail",
 * "Conversation"), under the key "<groupId>|<contactId>"; a null group id is kept as "null".
 */
public class CallResultPersister {

    private static final String PREFS_NAME = "CallResults";

    private final SharedPreferences mPrefs;

    public CallResultPersister(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String groupPrefix(String groupId) {
        return String.valueOf(groupId) + "|";
    }

    private static String key(String groupId, String contactId) {
        return groupPrefix(groupId) + contactId;
    }

    /**
     * Forgets every result of the group.
     */
    public void resetCallResultsForCampaign(String groupId) {
        String prefix = groupPrefix(groupId);
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * callLength is one of CallInfo.NOT_CALLED_YET, NO_ANSWER_LENGTH, VOICEMAIL_LENGTH or
     * CONVERSATION_LENGTH; it replaces the contact's earlier result.
     */
    public void persistCall(String groupId, String contactId, String callLength) {
        mPrefs.edit().putString(key(groupId, contactId), callLength).apply();
    }

    /**
     * Ids of the group's contacts that have a result.
     */
    public Iterable<String> getCampaignCalledContactIds(String groupId) {
        String prefix = groupPrefix(groupId);
        List<String> ids = new ArrayList<>();
        for (String key : mPrefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                ids.add(key.substring(prefix.length()));
            }
        }
        return ids;
    }

    /**
     * The contact's last result, or CallInfo.NOT_CALLED_YET ("None") when none is kept.
     */
    public String getCallResult(String groupId, String contactId) {
        return mPrefs.getString(key(groupId, contactId), CallInfo.NOT_CALLED_YET);
    }

    /**
     * Takes in the calls the server knows: per contact, the one that began last (the later one in
     * the list when two began at the same time) sets its result from the call's length.
     */
    public void persistCampaignCalls(String groupId, List<CallInfo> calls) {
        Map<String, CallInfo> lastCalls = new HashMap<>();
        for (CallInfo call : calls) {
            CallInfo last = lastCalls.get(call.contactId);
            if (last == null || call.beginTimestamp >= last.beginTimestamp) {
                lastCalls.put(call.contactId, call);
            }
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        for (CallInfo call : lastCalls.values()) {
            editor.putString(key(groupId, call.contactId), call.getCallLength());
        }
        editor.apply();
    }
}
