// Stand-in for the maker's play_policy library (served by no registry): the policies a user can be asked to accept.
package com.playfake.library.play_policy;

public enum PolicyType {
    CCPA, DISCLAIMER, GDPR, PRIVACY, TERMS
}
