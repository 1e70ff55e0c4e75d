/*
 * Holds one kitchen server. id is fixed at construction, while name, address, port and kitchen
 * number change together through update.
 */
package unnamed;

/** Serwer kuchenny (stanowisko kuchni): nazwa i numer kuchni, adres IP i port. */
class ServerRecord {

    final int id;
    private String name;
    private String address;
    private int port;
    private int instance;

    ServerRecord(int id, String name, String address, int port, int instance) {
        this.id = id;
        // The constructor goes through update so both paths set the fields the same way. update
        // unboxes instance, so a null instance there throws NullPointerException.
        update(name, address, port, Integer.valueOf(instance));
    }

    void update(String name, String address, int port, Integer instance) {
        this.name = name;
        this.address = address;
        this.port = port;
        this.instance = instance.intValue();
    }

    String getName() {
        return name;
    }

    String getAddress() {
        return address;
    }

    int getPort() {
        return port;
    }

    int getInstance() {
        return instance;
    }
}
