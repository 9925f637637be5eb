// Stand-in for the app's backend: self-drive tours and hotels with their orders (J41–J45).
package stubserver;

final class TourHotelRoutes {

    static void register(StandInServer s) {
    }
}
