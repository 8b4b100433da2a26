/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.block;

public class Sign extends BlockState {

	private final String[] lines;

	Sign(Block block, String[] lines) {
		super(block);
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}

	public boolean update(boolean force) {
		block.setLines(lines);
		return true;
	}
}
