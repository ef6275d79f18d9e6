package org.piwik.sdk;

/**
 * Stand-in for the Piwik SDK's QueryParams: the tracking API parameters the app sets.
 */
public enum QueryParams {
    SITE_ID("idsite"),
    URL_PATH("url"),
    LANGUAGE("lang"),
    VISIT_SCOPE_CUSTOM_VARIABLES("_cvar"),
    EVENT_CATEGORY("e_c"),
    EVENT_ACTION("e_a"),
    EVENT_NAME("e_n"),
    EVENT_VALUE("e_v");

    private final String value;

    QueryParams(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
