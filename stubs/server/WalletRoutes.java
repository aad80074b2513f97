package server;

/** Part of the stand-in server: the paths of one area of the app. */
class WalletRoutes {

    static void register(StubServer s) {
    }
}
