/*
 * Declares a single no-argument boolean test that subclasses fill in.
 */
package com.evvetro.status_app.util;

public abstract class ItemMatcher {
    public abstract boolean matches();
}
