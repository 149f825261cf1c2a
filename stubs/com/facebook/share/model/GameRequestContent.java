/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook.share.model;

import java.util.List;

public final class GameRequestContent {
    public final List<String> suggestions;

    private GameRequestContent(List<String> suggestions) {
        this.suggestions = suggestions;
    }

    public static final class Builder {
        private List<String> suggestions;

        /**
         * Message and title are dropped in this stub, unlike the SDK.
         */
        public Builder setMessage(String message) { return this; }
        public Builder setTitle(String title) { return this; }
        public Builder setSuggestions(List<String> suggestions) { this.suggestions = suggestions; return this; }
        public GameRequestContent build() { return new GameRequestContent(suggestions); }
    }
}
