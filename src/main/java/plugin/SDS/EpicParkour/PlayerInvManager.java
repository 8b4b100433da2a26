/*
 * Keeps a player's inventory contents in the plugin's shared playerInventorys map, keyed by UUID,
 * between joining and leaving a parkour. saveInventory must run first; restoring removes the
 * entry, so each save can be restored only once.
 */
package plugin.SDS.EpicParkour;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Saves the inventory of a player and restores it later
 */
public class PlayerInvManager {
	
	private MainClass main;
	private FileConfiguration config;
	
	public PlayerInvManager(MainClass plugin) {
		main = plugin;
		config = main.getConfig();
	}
	
    public void saveInventory(Player player) {
        main.playerInventorys.put(player.getUniqueId(), copyInventory(player.getInventory()));
    }
    
    /**
     * Returns false and leaves the inventory as it is when nothing was saved, for example after a
     * restart, since the map lives only in memory.
     */
    public boolean restoreInventory(Player player) {
        ItemStack[] savedInventory = main.playerInventorys.remove(player.getUniqueId());
        if (savedInventory == null) return false;

        restoreInventory(player, savedInventory);
        return true;
    }

    private ItemStack[] copyInventory(Inventory inv) {
        ItemStack[] original = inv.getContents();
        ItemStack[] copy = new ItemStack[original.length];
        
        for(int i = 0; i < original.length; i++) {
        	if(original != null ) {
        		copy = original;
        	}
        }
        
        return copy;
    }

    private void restoreInventory(Player player, ItemStack[] inventory) {
        player.getInventory().setContents(inventory);
    }
}
