package app.logging

interface Logger {

    fun log(message: String)

    // Logs "<class name>: <method name>" of the code that called logCaller()
    fun logCaller() {
        val stackTrace = Exception().stackTrace
        // Index 2 skips the frames this call adds. Changing the call chain shifts which method is
        // reported.
        val caller = stackTrace[2]
        val className = caller.className
        // "app.fragments.ContactsFragment" becomes "ContactsFragment".
        val callerClassName = className.split('.').last()
        val functionName = caller.methodName
        log("$callerClassName: $functionName")
    }
}
