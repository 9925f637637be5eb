// Stand-in for the app's backend: wallet, withdrawals, bank cards, VIP, coupons and invitations (J46–J51).
package stubserver;

final class MoneyRoutes {

    static void register(StandInServer s) {
    }
}
