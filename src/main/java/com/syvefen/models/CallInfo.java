/*
 * Sorts a call into one of four label strings by its length. The length is the whole number of
 * seconds between two millisecond timestamps, compared against limits of 0, 30 and 60 seconds.
 */
package com.syvefen.models;

import com.syvefen.utility.Logr;

public class CallInfo {

    public String contactId;
    public String callId;
    public long beginTimestamp = 0;
    public long endTimestamp = 0;

    public long callInterval;

    public static final String NOT_CALLED_YET = "None";
    public static final String NO_ANSWER_LENGTH = "NoAnswer";
    public static final String VOICEMAIL_LENGTH = "Voicemail";
    public static final String CONVERSATION_LENGTH = "Conversation";

    private static final long NOT_CALLED_LIMIT = 0L, NO_ANSWER_LIMIT = 30L,  VOICE_MAIL_LIMIT = 60L;


    public String getCallLength() {
        return calculateCallLength(beginTimestamp, endTimestamp);
    }

    public static String calculateCallLength(long starttime, long endtime) {

        // Integer division truncates, so 30999 ms gives 30 s and still counts as NoAnswer; an end
        // before the begin gives a negative length and "None".
        long callduration = (endtime - starttime) / 1000;

        Logr.d("call length: " + callduration);

        // Each limit is inclusive, so exactly 60 s is Voicemail and 61 s is Conversation.
        if (callduration <= NOT_CALLED_LIMIT) {
            return NOT_CALLED_YET;
        }else if (callduration <= NO_ANSWER_LIMIT) {
            return NO_ANSWER_LENGTH;
        } else if (callduration <= VOICE_MAIL_LIMIT) {
            return VOICEMAIL_LENGTH;
        } else {
            return CONVERSATION_LENGTH;
        }
    }
}
