/*
 * Commands of the server stand-in (see ApiServer) for log-in, registration, passwords, real-name checks, review state, device locks and log-in records.
 */
package server;

public class AccountCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
