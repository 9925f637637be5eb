// Stand-in for the app's backend: the route library, day plans, custom itineraries and route orders (J33–J40).
package stubserver;

final class RouteRoutes {

    static void register(StandInServer s) {
    }
}
