/*
 * Keeps one shared list of listeners and passes a Bundle to each of them. Callers get the single
 * instance through getInstance, register with addListener and trigger notifyListeners; listeners
 * run in registration order, and one added twice runs twice.
 */
package com.syvefen.controller;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class NotificationController {

    public interface  NotificationListener {
        void notifyBackFromCall(Bundle data);
    }

    private List<NotificationListener> mNotificationListenerList = new ArrayList<>();
    private static NotificationController sInstance = null;

    public static NotificationController getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationController();
        }
        return sInstance;
    }

    public void addListener(NotificationListener listener) {
        mNotificationListenerList.add(listener);
    }

    public void removeListener(NotificationListener listener)  {
        mNotificationListenerList.remove(listener);
    }

    public void removeAllListeners() {
        mNotificationListenerList.clear();
    }

    /**
     * Iterates the live list, so a listener that adds or removes listeners inside
     * notifyBackFromCall makes the ArrayList iterator throw ConcurrentModificationException.
     */
    public void notifyListeners(Bundle data) {
        for (NotificationListener listener: mNotificationListenerList){
            listener.notifyBackFromCall(data);
        }
    }
}
