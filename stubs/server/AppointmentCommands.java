/*
 * Commands of the server stand-in (see ApiServer) for appointment lists, details, statistics and searches.
 */
package server;

public class AppointmentCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
