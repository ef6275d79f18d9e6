/*
 * Immutable pair of username and password passed to a CRM login.
 */
package com.ixdavel.ife.crm;

public class CrmLoginParams {
  public final String username;
  public final String password;

  public CrmLoginParams(String username, String password) {
    this.username = username;
    this.password = password;
  }
}
