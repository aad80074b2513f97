package server;

/** Part of the stand-in server: registers the paths of each area. */
class Routes {

    static void registerAll(StubServer server) {
        AccountRoutes.register(server);
    }
}
