// Stand-in for the app's backend: the screens no button reaches (J58–J64).
package stubserver;

final class OtherRoutes {

    static void register(StandInServer s) {
    }
}
