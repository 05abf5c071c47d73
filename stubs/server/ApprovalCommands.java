/*
 * Commands of the server stand-in (see ApiServer) for account approval, SMS templates and announcements.
 */
package server;

public class ApprovalCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
