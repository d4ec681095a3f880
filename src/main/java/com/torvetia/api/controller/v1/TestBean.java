package com.torvetia.api.controller.v1;

/**
 * What the test endpoints answer: a counter value and a greeting.
 */
public class TestBean {

    /**
     * Immutable; Jackson writes it through the two getters as id and content.
     */
    private final long id;
    private final String content;

    public TestBean(long id, String content) {
        this.id = id;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
