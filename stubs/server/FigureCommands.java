/*
 * Commands of the server stand-in (see ApiServer) for today overview, courier positions, sent-parcel and collect statistics.
 */
package server;

public class FigureCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
