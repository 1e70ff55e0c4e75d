/*
 * Reads the kitchen server list from the settings once, keeps it in a map sorted by server id,
 * lets callers add, look up and drop servers, and writes the whole list back with save.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lista serwerów kuchennych w kluczu Servers sekcji [KitchenServers] ustawień: serwery po
 * średniku, każdy jako numer|nazwa kuchni|adres IP|port|numer kuchni.
 */
class KitchenServers {

    private final DeviceConfig config;
    private final Map<Integer, ServerRecord> servers = new TreeMap<>();

    KitchenServers(DeviceConfig config) {
        this.config = config;
        for (String text : config.getString("KitchenServers", "Servers", "").split(";")) {
            // The -1 limit keeps empty trailing fields, so an entry with an empty name still has
            // five parts; entries with any other count, such as the single empty part of an empty
            // setting, are skipped.
            String[] parts = text.split("\\|", -1);
            if (parts.length == 5) {
                int id = StringUtils.toInt(parts[0], 0);
                // A repeated id keeps the last entry.
                servers.put(id, new ServerRecord(id, parts[1], parts[2], StringUtils.toInt(parts[3], 0), StringUtils.toInt(parts[4], 1)));
            }
        }
    }

    /** Serwery w kolejności numerów. */
    List<ServerRecord> getServers() {
        return new ArrayList<>(servers.values());
    }

    /** count nowych serwerów pod kolejnymi numerami, z adresem tego komputera i kolejnym portem. */
    Iterator<Integer> createServers(int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each new id is one above the highest present, so with servers 1 and 4 two new
            // servers get ids 5 and 6 and ports 9105 and 9106.
            int id = servers.isEmpty() ? 1 : ((TreeMap<Integer, ServerRecord>) servers).lastKey().intValue() + 1;
            servers.put(id, new ServerRecord(id, "", "127.0.0.1", 9100 + id, 1));
            ids.add(id);
        }
        return ids.iterator();
    }

    ServerRecord getServer(Integer id) throws ServerException {
        ServerRecord server = servers.get(id);
        if (server == null) {
            throw new ServerException("Brak serwera kuchennego " + id);
        }
        return server;
    }

    void remove(int id) {
        servers.remove(id);
    }

    void save() throws ConfigStoreException {
        StringBuilder text = new StringBuilder();
        for (ServerRecord server : servers.values()) {
            // The separator goes only before the second and later entries, giving the format the
            // constructor reads.
            text.append(text.length() > 0 ? ";" : "").append(server.id).append('|').append(server.getName()).append('|')
                    .append(server.getAddress()).append('|').append(server.getPort()).append('|').append(server.getInstance());
        }
        config.setString("KitchenServers", "Servers", text.toString());
    }
}
