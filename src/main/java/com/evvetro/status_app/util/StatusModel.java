/*
 * The constructor takes a status string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class StatusModel {

    public StatusModel(String status) {
    }
}
