package com.obronex.ysproject.entity;

/**
 * Reply of saving the user's agreements; only its outcome matters and the caller reads no field.
 */
public class ResultBean {
}
