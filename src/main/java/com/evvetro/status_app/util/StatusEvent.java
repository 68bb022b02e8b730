package com.evvetro.status_app.util;

public class StatusEvent {

    public StatusEvent(String status) {
    }
}
