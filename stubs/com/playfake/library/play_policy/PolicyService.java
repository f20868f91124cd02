// Stand-in for the maker's play_policy library (served by no registry): a third-party service named in the policy.
package com.playfake.library.play_policy;

public class PolicyService {
}
