/*
 * Maps a row of developer_number_setting: a key/value pair linked to its owner through userDdiId,
 * a plain string with no declared relation.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A setting of a developer number.
 */
@Table(name = "developer_number_setting")
public class DeveloperNumberSetting {

    /**
     * Generated by the database and read back through JDBC on insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String userDdiId;

    /**
     * A blank key fails only where the object is validated; setValue carries no rule.
     */
    @NotBlank(message = "setKey is required.")
    private String setKey;

    private String setValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserDdiId() {
        return userDdiId;
    }

    public void setUserDdiId(String userDdiId) {
        this.userDdiId = userDdiId;
    }

    public String getSetKey() {
        return setKey;
    }

    public void setSetKey(String setKey) {
        this.setKey = setKey;
    }

    public String getSetValue() {
        return setValue;
    }

    public void setSetValue(String setValue) {
        this.setValue = setValue;
    }
}
