package com.ixdavel.ife.model;

/**
 * Entity mapped to table "REGISTER_PARAMETER": one field a registration requirement asks
 * for. authType and dataType hold AuthType and DataType names.
 */
public class RegisterParameter implements DAOEntity {

    /**
     * The values of AUTH_TYPE: the user field a parameter asks for. The constant names are the
     * server's values, so a stored value converts back with valueOf.
     */
    public enum AuthType {
        email, password, first_name, last_name, username, seat, travel_class, passenger_type, code,
        crm
    }

    /**
     * The values of DATA_TYPE: the kind of input a parameter takes. resource picks an item from
     * a list (travel classes, passenger types), the others are typed in.
     */
    public enum DataType {
        string, email, username, code, crm, resource
    }

    private long id;
    private String authType;
    private String dataType;
    /**
     * A regular expression wrapped in one delimiter character on each side, or null.
     */
    private String pattern;
    private boolean required;
    private Long requirementId;

    public RegisterParameter() {
    }

    public RegisterParameter(long id, String authType, String dataType, String pattern, boolean required, Long requirementId) {
        this.id = id;
        this.authType = authType;
        this.dataType = dataType;
        this.pattern = pattern;
        this.required = required;
        this.requirementId = requirementId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public boolean getRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public Long getRequirementId() {
        return requirementId;
    }

    public void setRequirementId(Long requirementId) {
        this.requirementId = requirementId;
    }

}
