/*
 * Part of the stand-in for the app's backend (see EspServer): the Messages tab (notices, the assistants' pushes, broadcasts).
 */
package esp;

final class MessageApi {
    private MessageApi() {
    }

    static void register(EspServer s) {
    }
}
