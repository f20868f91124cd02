/*
 * A marker interface with no members, so implementing it adds no methods to a class.
 */
package context;

public interface TaskContext {
}
