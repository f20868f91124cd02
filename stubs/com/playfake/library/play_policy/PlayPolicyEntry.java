// Stand-in for the maker's play_policy library (served by no registry): a policy text offered in one language.
package com.playfake.library.play_policy;

public class PlayPolicyEntry {
    private final String locale;

    public PlayPolicyEntry(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
