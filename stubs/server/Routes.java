package server;

/** Part of the stand-in server: registers the paths of each area. */
class Routes {

    static void registerAll(StubServer server) {
        AccountRoutes.register(server);
        ProfileRoutes.register(server);
        MainRoutes.register(server);
        OrderRoutes.register(server);
        QuoteRoutes.register(server);
        WalletRoutes.register(server);
        MessageRoutes.register(server);
        RewardRoutes.register(server);
        ServiceRoutes.register(server);
    }
}
