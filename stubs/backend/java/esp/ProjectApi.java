/*
 * Part of the stand-in for the app's backend (see EspServer): projects, published recruitments, applications, contracts and teams.
 */
package esp;

final class ProjectApi {
    private ProjectApi() {
    }

    static void register(EspServer s) {
    }
}
