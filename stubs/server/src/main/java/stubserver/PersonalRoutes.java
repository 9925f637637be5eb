// Stand-in for the app's backend: cars, passengers, collections and support (J52–J57).
package stubserver;

final class PersonalRoutes {

    static void register(StandInServer s) {
    }
}
