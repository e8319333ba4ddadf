/*
 * Defines string constants that label API groups, each built by appending a group name to one
 * shared prefix, so PREFIX + "core" yields "x-smallrye-profile-core".
 */
package org.ralvizo.app.api;

public final class ApiGroup {
  private static final String PREFIX = "x-smallrye-profile-";
  public static final String CORE = PREFIX + "core";
  public static final String APP_CHAIN = PREFIX + "app-chain";
  public static final String DEVNET = PREFIX + "devnet";
  public static final String ADMIN = PREFIX + "admin";
  public static final String HISTORY = PREFIX + "history";

  private ApiGroup() {
  }
}
