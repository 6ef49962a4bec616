package localserver;

/** Endpoints of the server stand-in, filled by the appfactory part. */
public final class AppFactoryRoutes {
    public static void register(LocalServer server) {
    }
}
