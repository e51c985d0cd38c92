/*
 * Part of the backend replacement (see Backend): buddies and chat.
 */
package backend;

final class Buddies {

    private Buddies() {
    }

    static void register(Backend backend) {
    }
}
