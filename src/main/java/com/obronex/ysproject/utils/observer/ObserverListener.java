/*
 * Callback that receives each string message a manager broadcasts.
 */
package com.obronex.ysproject.utils.observer;

public interface ObserverListener {
    public void update(String message);
}
