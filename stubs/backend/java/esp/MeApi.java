/*
 * Part of the stand-in for the app's backend (see EspServer): the Me tab (dashboard, profile, password, phone, real-name check, settings, skills, collections, member pages).
 */
package esp;

final class MeApi {
    private MeApi() {
    }

    static void register(EspServer s) {
    }
}
