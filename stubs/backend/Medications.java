/*
 * Part of the backend replacement (see Backend): medications.
 */
package backend;

final class Medications {

    private Medications() {
    }

    static void register(Backend backend) {
    }
}
