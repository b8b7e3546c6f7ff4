/*
 * Part of the stand-in for the app's backend (see EspServer): the Home tab (dashboard, search, find work, recruitments, add-on services, library, companies, teams).
 */
package esp;

final class HomeApi {
    private HomeApi() {
    }

    static void register(EspServer s) {
    }
}
