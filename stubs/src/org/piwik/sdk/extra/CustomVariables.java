package org.piwik.sdk.extra;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Piwik SDK's CustomVariables: numbered name/value pairs, written as the JSON the
 * tracking API takes.
 */
public class CustomVariables {

    private final Map<Integer, String[]> variables = new TreeMap<>();

    public CustomVariables put(int index, String name, String value) {
        variables.put(index, new String[]{name, value});
        return this;
    }

    /**
     * For example {"1":["Platform","generic"]}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<Integer, String[]> entry : variables.entrySet()) {
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append("\"").append(entry.getKey()).append("\":[\"").append(entry.getValue()[0])
                    .append("\",\"").append(entry.getValue()[1]).append("\"]");
        }
        return sb.append("}").toString();
    }
}
