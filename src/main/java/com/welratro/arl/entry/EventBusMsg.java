/*
 * Bare carrier of two public strings, msg and type, both null until assigned.
 */
package com.welratro.arl.entry;

public class EventBusMsg {

    public String msg;
    public String type;

}
