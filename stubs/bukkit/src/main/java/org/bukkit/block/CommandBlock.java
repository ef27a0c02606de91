// Stand-in for the Bukkit API (see README), not the real one.
package org.bukkit.block;

public class CommandBlock extends BlockState {
	private String name, command;

	CommandBlock(Block block) {
		super(block);
		name = block.name;
		command = block.command;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name == null ? "@" : name; }
	public String getCommand() { return command; }
	public void setCommand(String command) { this.command = command; }

	@Override
	public boolean update(boolean force) {
		super.update(force);
		block.name = name;
		block.command = command;
		// Always true in this stub, unlike Bukkit, where update can return false.
		return true;
	}
}
