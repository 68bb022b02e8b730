/*
 * Hands out one EventBus, creating it from the library default on first use. It is used to post
 * StatusEvent after an upload ends.
 */
package com.evvetro.status_app.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusHolder {

    private static EventBus eventBus;

    public static EventBus getEventBus(){

        if(eventBus == null){
            eventBus = EventBus.getDefault();
        }

        return eventBus;
    }
}
