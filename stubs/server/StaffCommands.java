/*
 * Commands of the server stand-in (see ApiServer) for settings, shifts, couriers and workmates, messages to couriers, records, step ranking and the robot helper.
 */
package server;

public class StaffCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
