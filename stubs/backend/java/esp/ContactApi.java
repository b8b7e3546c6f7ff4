/*
 * Part of the stand-in for the app's backend (see EspServer): the Contacts tab (friends, groups, network).
 */
package esp;

final class ContactApi {
    private ContactApi() {
    }

    static void register(EspServer s) {
    }
}
