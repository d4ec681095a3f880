/*
 * Maps one row of application_set for the tk.mybatis generic mapper. Every field is a column, and
 * only setKey carries a validation rule.
 */
package com.torvetia.api.business.model;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;

/**
 * A setting of the applications, such as the TURN secret key.
 */
@Table(name = "application_set")
public class ApplicationSet {

    /**
     * Filled from the key the database generates on insert, read back through JDBC, so it can be
     * null before creation.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    @NotBlank(message = "setKey is required.")
    private String setKey;

    /**
     * No rule applies, so null and empty values are accepted.
     */
    private String setValue;

    private String type;

    private String status;

    private String createBy;

    private Date createOn;

    private String updateBy;

    private Date updateOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateOn() {
        return createOn;
    }

    public void setCreateOn(Date createOn) {
        this.createOn = createOn;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateOn() {
        return updateOn;
    }

    public void setUpdateOn(Date updateOn) {
        this.updateOn = updateOn;
    }
}
