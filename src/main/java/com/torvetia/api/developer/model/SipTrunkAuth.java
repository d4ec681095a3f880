/*
 * Maps a row of sip_trunk_auth: a username and password tied to a trunk through sipTrunkId, with a
 * database-generated id.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A credential of a SIP trunk.
 */
@Table(name = "sip_trunk_auth")
public class SipTrunkAuth {

    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String sipTrunkId;

    /**
     * Only the username is validated; a blank value fails where the object is validated.
     */
    @NotBlank(message = "username is required.")
    private String username;

    /**
     * Stored as given; nothing in this class encodes or checks it.
     */
    private String password;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSipTrunkId() {
        return sipTrunkId;
    }

    public void setSipTrunkId(String sipTrunkId) {
        this.sipTrunkId = sipTrunkId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
