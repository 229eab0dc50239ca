/*
 * Stand-in for the Answers content view event, which is not served: it holds the content's name,
 * id and type.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String name;
    private String id;
    private String type;

    public ContentViewEvent putContentName(String name) {
        this.name = name;
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        this.id = id;
        return this;
    }

    public ContentViewEvent putContentType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public String toString() {
        return "contentView type=" + type + " id=" + id + " name=" + name;
    }
}
