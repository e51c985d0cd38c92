/*
 * Part of the backend replacement (see Backend): the lookups, attachments and payments of the forms: VIN and barcodes, agents and facilities, customer search, class-code rates, payment history and PayPal.
 */
package backend;

final class Lookups {

    private Lookups() {
    }

    static void register(Backend backend) {
    }
}
