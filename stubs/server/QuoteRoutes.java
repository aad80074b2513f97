package server;

/** Part of the stand-in server: the paths of one area of the app. */
class QuoteRoutes {

    static void register(StubServer s) {
    }
}
