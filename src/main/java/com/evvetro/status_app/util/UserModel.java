/*
 * The constructor takes a user id and keeps nothing.
 */
package com.evvetro.status_app.util;

public class UserModel {

    public UserModel(String userId) {
    }
}
