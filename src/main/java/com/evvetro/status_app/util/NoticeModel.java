/*
 * The constructor takes a notice string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class NoticeModel {

    public NoticeModel(String notice) {
    }
}
