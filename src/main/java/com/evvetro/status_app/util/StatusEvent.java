/*
 * Posted with an empty status on the shared bus after a successful upload or a stop.
 */
package com.evvetro.status_app.util;

public class StatusEvent extends StatusModel {

    public StatusEvent(String status) {
        super(status);
    }
}
