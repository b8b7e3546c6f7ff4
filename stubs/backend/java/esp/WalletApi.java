/*
 * Part of the stand-in for the app's backend (see EspServer): the wallet (balance, recharge, withdraw, bank card, deposit, statements, points).
 */
package esp;

final class WalletApi {
    private WalletApi() {
    }

    static void register(EspServer s) {
    }
}
