/*
 * Unchecked error raised when the CRM provider cannot be found or constructed.
 */
package com.ixdavel.ife.crm;

public class CrmProviderInstantiationException extends RuntimeException {

  CrmProviderInstantiationException(String text) {
    super(text);
  }
}
