/*
 * Single-method contract that performs a CRM login, possibly throwing IOException.
 */
package com.ixdavel.ife.crm;

import java.io.IOException;

@FunctionalInterface
public interface CrmProvider {

  CrmLoginResult login(CrmLoginParams loginParams) throws IOException;

}
