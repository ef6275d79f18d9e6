/*
 * Describes a CRM login outcome as a status plus the user's first and last name, with a simple
 * immutable value implementation.
 */
package com.ixdavel.ife.crm;

public interface CrmLoginResult {

  /**
   * Only Success is paired with real names in the shown code's contract; the two error values
   * separate rejected credentials from any other failure.
   */
  enum Result {
    Success, ErrorWrongCredentials, ErrorUnknown
  }

  Result getResult();

  String getFirstname();

  String getLastname();

  /**
   * Stores the three constructor values unchanged. No argument is checked, so a null name prints
   * as 'null' in toString.
   */
  class SimpleCrmLoginResult implements CrmLoginResult {

    final Result result;
    final String firstName;
    final String lastName;

    public SimpleCrmLoginResult(Result result, String firstName, String lastName) {
      this.result = result;
      this.firstName = firstName;
      this.lastName = lastName;
    }

    @Override
    public Result getResult() {
      return result;
    }

    @Override
    public String getFirstname() {
      return firstName;
    }

    @Override
    public String getLastname() {
      return lastName;
    }

    @Override
    public String toString() {
      return "SimpleCrmLoginResult{" +
          "result=" + result +
          ", firstName='" + firstName + '\'' +
          ", lastName='" + lastName + '\'' +
          '}';
    }
  }

}
