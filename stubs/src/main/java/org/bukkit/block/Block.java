/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

	private Material type = Material.AIR;
	private byte data;
	private final String[] lines = {"", "", "", ""};

	public Material getType() {
		return type;
	}

	public byte getData() {
		return data;
	}

	/**
	 * Bukkit's setType and setData in one.
	 */
	public void setType(Material type, int data) {
		this.type = type;
		this.data = (byte) data;
	}

	public BlockState getState() {
		if (type == Material.SIGN_POST || type == Material.WALL_SIGN) {
			return new Sign(this, lines.clone());
		}
		return new BlockState(this);
	}

	void setLines(String[] text) {
		for (int i = 0; i < lines.length; i++) {
			lines[i] = text[i] == null ? "" : text[i];
		}
	}

	public String toString() {
		return type + " " + data + (getState() instanceof Sign ? " " + String.join("|", lines) : "");
	}
}
