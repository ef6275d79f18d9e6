/*
 * Builds the CRM login provider by reflection. It loads a fixed class name and calls that class's
 * (Context, String) constructor with the crm_url resource. Lookup and construction failures become
 * an unchecked CrmProviderInstantiationException.
 */
package com.ixdavel.ife.crm;

import android.content.Context;

import com.ixdavel.ife.R;
import com.ixdavel.ife.util.ActivityUtils;

public class CrmProviderFactory {

  private static final String TAG = "CrmProviderFactory";

  private static final String CRM_PROVIDER_CLASS_NAME = "com.ixdavel.ife.crm.CustomCrmProvider";

  private CrmProviderFactory() {
  }

  public static CrmProvider createCrmProvider(Context context) {
    // An empty crm_url string returns null before any class lookup, so callers must handle a null
    // provider.
    if (context.getString(R.string.crm_url).isEmpty()) {
      return null;
    }

    Class crmProviderClass;
    try {
      crmProviderClass = Class.forName(CRM_PROVIDER_CLASS_NAME);
    } catch (ClassNotFoundException e) {
      throw new CrmProviderInstantiationException("Cannot find class for name:" + CRM_PROVIDER_CLASS_NAME);
    }
    try {
      // While tests run, a fixed URL literal is passed instead of crm_url. Any reflective failure
      // is rethrown without its cause, including a throwing constructor or a class that does not
      // implement CrmProvider.
      return (CrmProvider) crmProviderClass.getConstructor(Context.class, String.class)
          .newInstance(context, ActivityUtils.isRunningTests() ? "http://fakefortests" : context.getString(R.string.crm_url));
    } catch (Exception ex) {
      throw new CrmProviderInstantiationException("Cannot instantiate custom crmProvider for class:" + crmProviderClass.getName());
    }
  }
}
