/*
 * Part of the backend replacement (see Backend): the tip of the day, help pages and contact messages.
 */
package backend;

final class Information {

    private Information() {
    }

    static void register(Backend backend) {
    }
}
