/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.brarato;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.brarato.jinmao.permission.JPUSH_MESSAGE";
  }
}
