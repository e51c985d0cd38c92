/*
 * Part of the backend replacement (see Backend): the insurance forms: saving and submitting transactions, quotes and documents.
 */
package backend;

final class Forms {

    private Forms() {
    }

    static void register(Backend backend) {
    }
}
