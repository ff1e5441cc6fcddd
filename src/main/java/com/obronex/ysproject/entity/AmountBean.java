/*
 * Holds a response whose payload is one string, with a message and success flag.
 */
package com.obronex.ysproject.entity;

public class AmountBean {

    public String msg;
    public String data;
    public boolean success;
}
