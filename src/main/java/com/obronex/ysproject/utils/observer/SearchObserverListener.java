/*
 * Callback whose searchEvent receives each string message a manager sends.
 */
package com.obronex.ysproject.utils.observer;

public interface SearchObserverListener {
    public void searchEvent(String message);
}
