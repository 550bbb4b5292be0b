/*
 * A serializable pair of a source string and an integer priority whose identity is the source
 * alone. Two instances with the same source but different priorities compare equal and hash alike,
 * so a hash-based set or map keeps only one of them.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

public class AppSource implements Serializable {
    private String source;
    private int priority;

    public AppSource() {
    }

    public AppSource(String source, int priority) {
        this.source = source;
        this.priority = priority;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Only the source is compared. Priority is ignored here and in hashCode, which keeps the
        // two consistent.
        if (obj instanceof AppSource) {
            AppSource appSource = (AppSource) obj;
            return Objects.equals(this.source, appSource.source);
        } else {
            return super.equals(obj);
        }
    }

    public int getPriority() {
        return priority;
    }

    public String getSource() {
        return source;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @NonNull
    @Override
    public String toString() {
        return "AppSource{" +
                "source='" + source + '\'' +
                ", priority=" + priority +
                '}';
    }
}
