/*
 * Maps a row of server_app with a database-generated appId; the name must not be blank when
 * validated.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A developer's server app.
 */
@Table(name = "server_app")
public class ServerApp {

    /**
     * Filled from the generated key after insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String appId;

    /**
     * Set by the caller; no relation to a developer is declared here.
     */
    private String developerId;

    @NotBlank(message = "name is required.")
    private String name;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
