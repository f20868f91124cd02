/*
 * Open base class the network managers extend to reach the protected setReady hook that their load
 * listeners call.
 */
package app.ads

open class BaseAdNetwork {
    protected fun setReady(ready: Boolean) {
    }
}
