/*
 * Part of the backend replacement (see Backend): the telematics samples a phone sends.
 */
package backend;

final class Telematics {

    private Telematics() {
    }

    static void register(Backend backend) {
    }
}
