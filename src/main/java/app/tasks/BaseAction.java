/*
 * Base for actions that carry a fixed position and length and run against a TaskContext.
 */
package app.tasks;

import context.TaskContext;

public abstract class BaseAction {

    public final int position;
    public final int length;

    public BaseAction(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public abstract void execute(TaskContext ctx);
}
