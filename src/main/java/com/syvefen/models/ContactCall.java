/*
 * A Contact plus a call result and a current-call flag, which can travel inside a Parcel, for
 * example in a Bundle. writeToParcel and the Parcel constructor must write and read the same
 * fields in the same order; type is never written, so it comes back null. The public constructors
 * build one from raw fields or by copying a Contact with a disposition.
 */
package com.syvefen.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactCall extends Contact implements Parcelable
{

    public String callResult;
    public boolean currentCall;

    /**
     * Reads in exactly the order writeToParcel writes: result, flag byte, id, first, last,
     * company, number, notes and email. Reordering either side shifts every later field.
     */
    protected ContactCall(Parcel in) {
        callResult = in.readString();
        currentCall = in.readByte() != 0;
        id = in.readString();
        first = in.readString();
        last = in.readString();
        company = in.readString();
        number = in.readString();
        notes = in.readString();
        email = in.readString();
    }

    @Override
    public int compareTo(Contact anotherContact) {
        return this.toString().compareTo(anotherContact.toString());
    }

    public static final Creator<ContactCall> CREATOR = new Creator<ContactCall>() {
        @Override
        public ContactCall createFromParcel(Parcel in) {
            return new ContactCall(in);
        }

        @Override
        public ContactCall[] newArray(int size) {
            return new ContactCall[size];
        }
    };

    /**
     * Leaves id, company, notes and type null.
     */
    public ContactCall(String first, String last, String email, String phone, boolean callState, String callResult)
    {
        this.first = first;
        this.last = last;
        this.email = email;
        this.number = phone;
        this.currentCall = callState;
        this.callResult = callResult;
    }

    public ContactCall(Contact contact, String disposition)
    {
        this.callResult = disposition;
        this.company = contact.company;
        this.first = contact.first;
        this.id = contact.id;
        this.last = contact.last;
        this.number = contact.number;
        // A contact copied this way never starts as the current call.
        this.currentCall = false;
        this.notes = contact.notes;
        this.email = contact.email;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString()
    {
        return first + " " + last + " [" + company + "] : " + number + " : " + callResult;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callResult);
        dest.writeByte((byte) (currentCall ? 1 : 0));
        dest.writeString(id);
        dest.writeString(first);
        dest.writeString(last);
        dest.writeString(company);
        dest.writeString(number);
        dest.writeString(notes);
        dest.writeString(email);
    }
}
