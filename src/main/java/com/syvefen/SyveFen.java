package com.syvefen;

import android.app.Application;

import com.syvefen.controller.NotificationController;

/**
 * The application: hands out the shared NotificationController.
 */
public class SyveFen extends Application {

    public NotificationController getNotificationController() {
        return NotificationController.getInstance();
    }
}
