/*
 * Maps a row of server_app_setting: a key/value pair tied to a server app through appId, which is
 * matched by value only.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A setting of a server app.
 */
@Table(name = "server_app_setting")
public class ServerAppSetting {

    /**
     * Generated by the database and read back through JDBC on insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String appId;

    @NotBlank(message = "setKey is required.")
    private String setKey;

    /**
     * Unvalidated, so null and empty values are accepted.
     */
    private String setValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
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
