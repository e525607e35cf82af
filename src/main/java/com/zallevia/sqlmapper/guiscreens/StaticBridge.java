/*
 * Holds public static values: two option codes, a welcome-screen choice that defaults to create,
 * and a driver slot.
 */
package com.zallevia.sqlmapper.guiscreens;

import com.zallevia.sqlmapper.config.DbDriver;

public class StaticBridge {
  public static int CREATE_OPTION = 0;
  public static int OPEN_OPTION = 1;
  public static int WelcomeScreenOption = CREATE_OPTION;
  public static DbDriver addDriver = null;

  public StaticBridge() {
  }
}
