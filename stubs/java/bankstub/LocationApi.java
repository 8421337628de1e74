// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

final class LocationApi {

    static void register(BankServer s) {}
}
