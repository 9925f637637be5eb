// Stand-in for the app's backend: carpool trips, members, applications and carpool orders (J18–J24).
package stubserver;

final class CarpoolRoutes {

    static void register(StandInServer s) {
    }
}
