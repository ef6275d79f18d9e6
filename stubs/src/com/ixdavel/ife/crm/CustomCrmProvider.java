package com.ixdavel.ife.crm;

import android.content.Context;

import java.util.Locale;

/**
 * Stand-in for the airline's CRM plug-in that CrmProviderFactory loads by name (the sign-in
 * service of the airline is not rebuilt). It contacts nothing: it accepts a login whose password
 * has at least 4 characters and refuses the others, and takes the passenger's names from the
 * login, e.g. "jane.doe@example.org" gives Jane Doe.
 */
public class CustomCrmProvider implements CrmProvider {

    private static final int MIN_PASSWORD_LENGTH = 4;

    public CustomCrmProvider(Context context, String crmUrl) {
    }

    @Override
    public CrmLoginResult login(CrmLoginParams loginParams) {
        if (loginParams.username == null || loginParams.username.isEmpty()
                || loginParams.password == null || loginParams.password.length() < MIN_PASSWORD_LENGTH) {
            return new CrmLoginResult.SimpleCrmLoginResult(CrmLoginResult.Result.ErrorWrongCredentials, null, null);
        }
        String[] names = loginParams.username.split("@")[0].split("\\.", 2);
        return new CrmLoginResult.SimpleCrmLoginResult(CrmLoginResult.Result.Success,
                capitalize(names[0]), names.length > 1 ? capitalize(names[1]) : "");
    }

    private static String capitalize(String name) {
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1);
    }
}
