/*
 * Maps a row of developer, keyed by userId.
 */
package com.torvetia.api.developer.model;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A developer of the platform.
 */
@Table(name = "developer")
public class Developer {

    /**
     * Not generated: the caller supplies the key, and validation rejects it when blank.
     */
    @Id
    @NotBlank(message = "userId is required.")
    private String userId;

    /**
     * Optional; no rule applies.
     */
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
