package app.openconnect;

/**
 * A process-wide flag that is false until something sets it.
 */
public class DebugStatus {
    /**
     * use for enable log debug messages
     */
    public static boolean enableDebug;
}
