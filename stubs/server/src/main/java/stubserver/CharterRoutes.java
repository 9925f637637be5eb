// Stand-in for the app's backend: drivers, car booking, trip plans and charter orders (J25–J32).
package stubserver;

final class CharterRoutes {

    static void register(StandInServer s) {
    }
}
