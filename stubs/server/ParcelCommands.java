/*
 * Commands of the server stand-in (see ApiServer) for parcel lists and details, traces, searches, problem items and e-waybill usage.
 */
package server;

public class ParcelCommands {

    public static void register(ApiServer server, ServerData data) {
    }
}
