/*
 * Three states for the user's region; UNDEFINED is the default region of a ConsentRecord built
 * without one.
 */
package consent

enum class Region {
    UNDEFINED, IN_EAA_OR_UNKNOWN, NOT_IN_EAA
}
