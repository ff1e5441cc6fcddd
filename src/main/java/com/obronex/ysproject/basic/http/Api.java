/*
 * Holds the service base URL and a mutable, app-wide test-mode flag.
 */
package com.obronex.ysproject.basic.http;

public class Api {
   public static final String baseUrl="https://www.sample-service.example/";
   public static boolean isTest=true;
}
