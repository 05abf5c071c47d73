/*
 * Commands of the server stand-in (see ApiServer) for the home screens: figures, weather, my station, step upload and the head picture.
 */
package server;

public class HomeCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
