/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    public final String message;
    public final String title;
    public final List<String> suggestions;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        suggestions = builder.suggestions;
    }

    public static final class Builder {
        private String message;
        private String title;
        private List<String> suggestions;

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setSuggestions(List<String> suggestions) { this.suggestions = suggestions; return this; }
        public GameRequestContent build() { return new GameRequestContent(this); }
    }
}
