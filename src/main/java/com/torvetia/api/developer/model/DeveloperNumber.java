/*
 * Maps a row of developer_number, with a database-generated id and a number that must not be blank
 * when validated.
 */
package com.torvetia.api.developer.model;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;

/**
 * A number that a developer has bought; code is the buy procedure's result, not a column.
 */
@Table(name = "developer_number")
public class DeveloperNumber {

    /**
     * Read back from the database's generated key after insert.
     */
    @Id
    @GeneratedValue(generator = "JDBC")
    private String id;

    private String developerId;

    @NotBlank(message = "number is required.")
    private String number;

    /**
     * An Integer rather than an int, so it stays null until the result is set. The generic mapper
     * neither writes it nor reads it.
     */
    @Transient
    private Integer code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }
}
