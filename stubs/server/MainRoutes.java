package server;

/** Part of the stand-in server: the paths of one area of the app. */
class MainRoutes {

    static void register(StubServer s) {
    }
}
