package com.evvetro.status_app.util;

import org.greenrobot.eventbus.c;

public class EventBusHolder {

    private static c eventBus;

    public static c getEventBus(){

        if(eventBus == null){
            eventBus = c.c();
        }

        return eventBus;
    }
}
