/*
 * Three constants, with no fields or methods of their own.
 */
package com.obronex.ysproject.utils;

public enum State {
    LEFTOPEN , RIGHTOPEN , CLOSE
}
