/*
 * Declares an empty public class with no fields or methods.
 */
package com.obronex.ysproject.ui.live;

public class MeetingVideoActivity_$$ExternalSynthetic0 {
}
