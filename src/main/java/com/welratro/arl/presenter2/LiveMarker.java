/*
 * Empty interface declaring no methods; implementing it adds no behaviour.
 */
package com.welratro.arl.presenter2;

public interface LiveMarker {
}
