// Stand-in for a real server's player: prints what the player would see.
package stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.util.UUID;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;

public final class StubPlayer implements Player {
    private final StubServer server;
    private final String name;
    private final UUID id;
    private final Inventory bottom = new StubInventory(null, InventoryType.PLAYER, 36, "Inventory");
    private volatile boolean online = true;
    private InventoryView view;

    StubPlayer(StubServer server, String name) {
        this.server = server;
        this.name = name;
        id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    void quit() {
        closeInventory();
        online = false;
    }

    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) server.print("[" + name + "] " + line);
    }

    public boolean hasPermission(String node) {
        return server.hasPermission(name, node);
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isSleeping() {
        return false;
    }

    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] sound " + sound.name() + " " + volume);
    }

    public void updateInventory() {
    }

    public InventoryView getOpenInventory() {
        // This is null when no inventory is open, whereas Bukkit then returns the view of the
        // player's own inventory.
        return view;
    }

    public InventoryView openInventory(Inventory top) {
        close(false);
        InventoryView opened = view = new InventoryView(top, bottom, this);
        top.getViewers().add(this);
        // A handler that cancels the open event does not stop the opening here, unlike Bukkit,
        // which then does not open the inventory and returns null.
        server.getPluginManager().callEvent(new InventoryOpenEvent(opened));
        server.print("[" + name + "] opens \"" + ((StubInventory) top).getTitle() + "\" (" + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null || item.getType() == Material.AIR) continue;
            ItemMeta meta = item.getItemMeta();
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " \"");
            line.append(meta.getDisplayName() == null ? "" : meta.getDisplayName()).append('"');
            if (meta.getLore() != null) meta.getLore().forEach(lore -> line.append(" | ").append(lore));
            server.print(line.toString());
        }
        return opened;
    }

    public void closeInventory() {
        close(true);
    }

    private void close(boolean print) {
        InventoryView old = view;
        if (old == null) return;
        view = null;
        old.getTopInventory().getViewers().remove(this);
        if (print) server.print("[" + name + "] closes the inventory");
        server.getPluginManager().callEvent(new InventoryCloseEvent(old));
    }
}
