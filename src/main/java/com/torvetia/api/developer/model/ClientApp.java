/*
 * Maps a row of client_app for the tk.mybatis generic mapper. The key is generated by the
 * database, and the name must not be blank when validated.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A developer's client app.
 */
@Table(name = "client_app")
public class ClientApp {

    @Id
    @GeneratedValue(generator = "JDBC")
    private String clientAppId;

    /**
     * Set by the caller; nothing here checks that it names an existing developer.
     */
    private String developerId;

    @NotBlank(message = "name is required.")
    private String name;

    public String getClientAppId() {
        return clientAppId;
    }

    public void setClientAppId(String clientAppId) {
        this.clientAppId = clientAppId;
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
