/*
 * Maps a row of client_app_setting: one key/value pair, with clientAppId tying it to a client app
 * by value only, since no relation is declared here.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A setting of a client app.
 */
@Table(name = "client_app_setting")
public class ClientAppSetting {

    /**
     * Generated by the database and read back through JDBC on insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String clientAppId;

    @NotBlank(message = "setKey is required.")
    private String setKey;

    /**
     * May be null or empty; only setKey is validated.
     */
    private String setValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientAppId() {
        return clientAppId;
    }

    public void setClientAppId(String clientAppId) {
        this.clientAppId = clientAppId;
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
