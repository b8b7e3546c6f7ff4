/*
 * Part of the stand-in for the app's backend (see EspServer): the Community tab (posts, circles, comments, praise, collections, reports).
 */
package esp;

final class CommunityApi {
    private CommunityApi() {
    }

    static void register(EspServer s) {
    }
}
