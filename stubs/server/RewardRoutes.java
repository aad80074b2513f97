package server;

/** Part of the stand-in server: the paths of one area of the app. */
class RewardRoutes {

    static void register(StubServer s) {
    }
}
