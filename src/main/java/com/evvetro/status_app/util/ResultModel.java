/*
 * The constructor takes a result string and keeps nothing.
 */
package com.evvetro.status_app.util;

public class ResultModel {

    public ResultModel(String result) {
    }
}
