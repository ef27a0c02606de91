/*
 * Drives the plug-in end to end. Each test feeds console lines to a fresh in-memory
 * org.bukkit.Server on a temporary folder and looks for expected text in everything it prints; the
 * last test calls TemplateLabyrinthGenerator directly. Runs inside one test share the folder, so a
 * later run reads the config.yml, players.txt and saved sources that an earlier run left. Messages
 * to a player print with a [name] prefix, and a player who has just joined targets the block at 0
 * 65 2, which is why chests and command blocks are put there.
 */
package com.github.telvarel.KittysLilHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Random;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.github.telvarel.KittysLilHelpers.BuiltIn.TemplateLabyrinthGenerator;

// Each job typed at the stand-in server's console, with the plug-in loaded from the classpath as the server loads it.
public class KittysLilHelpersTest {
	/**
	 * Each test gets a new folder, deleted afterwards, so tests do not see each other's files.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * The run ends when the lines run out, which runs onDisable just as stop would. The output
	 * includes the plug-in's log lines, so tests can check messages such as Saving SortSources.
	 */
	private String run(String... lines) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new Server(dir.getRoot(), new PrintStream(out, true)).run(getClass().getClassLoader(),
				new BufferedReader(new StringReader(String.join("\n", lines))));
		return out.toString();
	}

	/**
	 * Only checks that each part occurs; parts joined with newlines also pin those lines as
	 * adjacent and in order.
	 */
	private static void assertHas(String out, String... parts) {
		for (String part : parts)
			assertTrue("missing: " + part + "\nin:\n" + out, out.contains(part));
	}

	@Test
	public void enableAddsRecipeUnlessSwitchedOff() throws Exception {
		assertHas(run(), "Added recipe: COMMAND x1 from RIR/IRI/RIR {R=REDSTONE, I=IRON_INGOT}", "Added recipe for CommandBlock");
		// The plug-in's data folder under plugins/ holds the config that the second run reads.
		Files.write(new File(dir.newFolder("plugins", "KittysLilHelpers"), "config.yml").toPath(),
				"CommandBlockRecipeEnabled: false\n".getBytes());
		String out = run();
		assertHas(out, "Custom recipe for CommandBlock disabled.");
		assertFalse(out.contains("Added recipe"));
	}

	@Test
	public void commandBlockItemKeepsItsCommandAndRunsItInItsWorld() throws Exception {
		// The lore given to place becomes the block's command. Power runs it, and the STONE shown
		// at 20 64 20 is the maze that command built.
		assertHas(run("place bob 5 64 5 command /createmaze 20 64 20", "show 5 64 5", "power 5 64 5", "show 20 64 20"),
				"COMMAND name=@ command=/createmaze 20 64 20\nSTONE\n");
	}

	@Test
	public void unsitForOneselfAndForOthers() throws Exception {
		assertHas(run("sit bob", "sit amy", "as bob unsit", "as bob unsit amy", "as bob unsit nobody"),
				"bob leaves the vehicle", "amy leaves the vehicle", "Player nobody not found.");
	}

	@Test
	public void cmdblockSetsReadsAndBreaksTargetedBlock() throws Exception {
		// Bob targets 0 65 2. The unknown option fly is reported, and break drops the block as an
		// item that keeps its name and command, after which getname finds no CommandBlock.
		assertHas(run("op bob", "setblock 0 65 2 command", "as bob cmdblock setcmd unsit bob", "as bob cmdblock setname Door",
				"as bob cmdblock getname", "show 0 65 2", "as bob cmdblock fly", "as bob cmdblock break", "show 0 65 2",
				"as bob cmdblock getname", "cmdblock getname"),
				"[bob] CommandBlock at world:0/65/2: Door", "COMMAND name=Door command=/unsit bob",
				"[bob] Unknown option for cmdblock: \"fly\".", "Dropped COMMAND x1 \"Door\" [/unsit bob] at world 0.0 65.0 2.0\nAIR",
				"[bob] You need to target a CommandBlock", "[CONSOLE] cmdblock getname can only be issued by a player");
	}

	@Test
	public void commandsNeedTheirPermission() throws Exception {
		// amy, not yet an op, is refused both commands; after op she gets the help.
		assertHas(run("as amy cmdblock", "as amy createmaze", "op amy", "as amy cmdblock"),
				"[amy] You may not use /cmdblock.", "[amy] You may not use /createmaze.", "[amy] KittysLilHelpers - Command set");
	}

	@Test
	public void createmazeBuildsRingWithEntranceAndExit() throws Exception {
		// The output matches origin 10 64 10 being grid place (0,0) and 11 64 10 being the
		// entrance (1,0). 12 66 12 is then (2,2) on the top layer, a post with both coordinates
		// even that carving never opens.
		String out = run("createmaze 10 64 10", "show 10 64 10", "show 10 64 11", "show 10 64 12", "show 11 64 10",
				"show 11 64 11", "show 11 64 12", "show 12 66 12", "createmaze", "op bob", "as bob createmaze", "show 0 65 0");
		assertHas(out, "STONE\nSTONE\nSTONE\nAIR\nAIR\nAIR\nSTONE\n", "[CONSOLE] /createmaze [X Y Z]", "bob joined the game\nSTONE\n");
	}

	@Test
	public void sortdestAddListInfoUpdateSetownerDelete() throws Exception {
		// The destination range is stored from the lowest to the highest corner, so add Hangar 10
		// 70 10 0 60 0 prints 0/60/0-10/70/10. The console is refused add but may list.
		assertHas(run("as amy unsit", "setblock 5 64 5 chest", "setblock 0 65 2 chest", "as bob sortsource add Box",
				"as bob sortdest add Hangar 10 70 10 0 60 0", "as bob sortdest info Hangar", "as bob sortdest list",
				"as bob sortdest update Hangar 6 60 6 10 70 10", "as bob sortdest info Hangar", "as amy sortdest update Hangar 0 0 0 1 1 1", "as amy sortdest delete Hangar",
				"as bob sortdest info Hangar", "as amy sortdest setowner Hangar amy",
				"as bob sortdest setowner Hangar amy", "as amy sortdest delete Hangar", "as bob sortdest info Hangar",
				"sortdest add Yard 1 1 1 2 2 2", "sortdest list"),
				"Created SortDestination: ", "Hangar \u00a7rworld:0/60/0-10/70/10, Owner: bob", "Chests in Destination: 1.",
				"Known SortDestinations:\n[bob] ", "Updated SortDestination: ", "Chests in Destination: 0.",
				"[amy] You are not allowed to change this SortDestinations' range.",
				"[amy] You are not allowed to delete this SortDestination.\n[bob] \u00a79Hangar \u00a7rworld:6/60/6",
				"[amy] You are not allowed to change this SortDestinations' owner", "new Owner: amy", "SortDestination Hangar deleted.", "SortDestination Hangar does not exist.",
				"[CONSOLE] sortdest add can only be issued by a player.\n[CONSOLE] Known SortDestinations:\nDisabling");
	}

	@Test
	public void sortsourceAddListUpdateInfoSetownerDelete() throws Exception {
		// Moving bob to 3.5 64 0.5 shifts his target to 3 65 2, where update finds the trapped
		// chest; at 50 64 50 he targets no chest.
		assertHas(run("as amy unsit", "setblock 0 65 2 chest", "as bob sortsource add Box", "as bob sortsource add Box",
				"as bob sortsource list", "tp bob 3.5 64 0.5", "setblock 3 65 2 trapped_chest", "as bob sortsource update Box",
				"as bob sortsource info Box", "tp amy 3.5 64 0.5", "as amy sortsource update Box", "as amy sortsource delete Box",
				"as amy sortsource setowner Box amy", "as bob sortsource setowner Box amy",
				"as amy sortsource delete Box", "as bob sortsource info Box", "sortsource add Other", "tp bob 50 64 50",
				"as bob sortsource add Far", "as bob sortsource fly"),
				"Created SortSource: \u00a7aBox \u00a7rworld:0/65/2, Owner: bob", "Box already exists",
				"Known SortSources:\n[bob] \u00a7aBox", "Updated SortSource: \u00a72Box \u00a7rworld:3/65/2",
				"[amy] You are not allowed to change this SortSources' chest.",
				"[amy] You are not allowed to delete this SortSource.", "[amy] You are not allowed to change this SortSources' owner",
				"new Owner: amy", "SortSource Box deleted.", "SortSource Box does not exist.",
				"[CONSOLE] sortsource add can only be issued by a player", "[bob] You need to target a chest",
				"Invalid option for sortsource: \"fly\".");
	}

	@Test
	public void chestsortMovesStacksIntoChestsHoldingTheirMaterial() throws Exception {
		// A single chest holds 27 stacks of 64, or 1728 dirt, so the dirt chest already holding
		// 1700 takes only 28 of the 100 dirt, and 72 stay behind as two stacks of 36. Stone has no
		// chest holding it and stays, and all 5 diamonds join the one diamond.
		assertHas(run("setblock 0 65 2 chest", "additem 0 65 2 dirt 100", "additem 0 65 2 diamond 5", "additem 0 65 2 stone 10",
				"setblock 10 64 10 chest", "additem 10 64 10 dirt 1700", "setblock 11 64 10 chest", "additem 11 64 10 diamond 1",
				"as bob sortsource add Box", "as bob sortdest add Store 10 64 10 12 64 10", "chestsort Box Store",
				"show 0 65 2", "show 11 64 10"),
				"CHEST [DIRT x36, DIRT x36, STONE x10]\nCHEST [DIAMOND x6]");
	}

	@Test
	public void chestsortRefusesUnknownNamesOtherOwnersAndEmptyDestinations() throws Exception {
		// Covers each refusal: a missing argument, an unknown source, an unknown destination, a
		// destination owned by someone else and one whose range holds no chests.
		assertHas(run("setblock 0 65 2 chest", "as bob sortsource add Box", "as bob sortdest add Empty 20 64 20 21 64 21",
				"as amy sortdest add Amys 20 64 20 21 64 21", "as bob chestsort Box", "as bob chestsort Nope Empty",
				"as bob chestsort Box Nope", "as bob chestsort Box Amys", "as bob chestsort Box Empty"),
				"[bob] Invalid argument count for chestsort.", "[bob] SortSource Nope does not exist.",
				"[bob] SortDestination Nope does not exist.", "owners do not match", "does not contain any chests.");
	}

	@Test
	public void breakingSourceChestNeedsItsOwner() throws Exception {
		// amy's break event is cancelled, so the chest stays; bob's break removes the source,
		// which leaves the list empty.
		assertHas(run("setblock 0 65 2 chest", "as bob sortsource add Box", "break amy 0 65 2", "show 0 65 2",
				"break bob 0 65 2", "show 0 65 2", "as bob sortsource list"),
				"[amy] You cannot remove this chest.\nCHEST", "[bob] Removing source \u00a7cBox\u00a7f.\nAIR", "SortSources:\nDisabling");
	}

	@Test
	public void sourcesAndDestinationsAreSavedAndReadBack() throws Exception {
		// save-all fires the world-save event, and the sources are saved before the server reports
		// the world saved.
		String out = run("setblock 0 65 2 chest", "as bob sortsource add Box", "save-all", "as bob sortdest add Store 1 1 1 2 2 2");
		assertTrue(out.indexOf("Saving SortSources") < out.indexOf("Saved the world"));
		// The world is not kept between runs, so the chest is set again. Store, added after
		// save-all, is still read back.
		assertHas(run("setblock 0 65 2 chest", "sortsource list", "sortdest list"),
				"Box \u00a7rworld:0/65/2, Owner: bob", "Store \u00a7rworld:1/1/1-2/2/2, Owner: bob");
		// A run with no lines never loads any sources, so no line containing Saving is printed.
		assertEquals(-1, run().indexOf("Saving"));
	}

	@Test
	public void generatorCarvesPerfectMazeFromEntranceToExit() {
		for (int[] size : new int[][] {{1, 4}, {3, 2}, {5, 5}}) {
			Labyrinth lab = new TemplateLabyrinthGenerator().generate(size[0], size[1], new Random(size[0]));
			int w = lab.getGridWidth(), l = lab.getGridLength(), openings = 0, reached = 0;
			// Inside the border, a place with x + z odd has exactly one odd coordinate, so it is
			// the wall between two neighbouring cells.
			for (int x = 1; x < w - 1; x++)
				for (int z = 1; z < l - 1; z++)
					if ((x + z) % 2 == 1 && !lab.isWall(x, z))
						openings++;
			boolean[][] seen = new boolean[w][l];
			Deque<int[]> todo = new ArrayDeque<>();
			todo.add(new int[] {1, 0});
			assertFalse(lab.isWall(1, 0));
			while (!todo.isEmpty()) {
				int[] c = todo.poll();
				// Both coordinates odd marks a cell; the walk starts at the entrance and steps one
				// place at a time through open places.
				if (c[0] % 2 == 1 && c[1] % 2 == 1)
					reached++;
				for (int[] n : new int[][] {{c[0] + 1, c[1]}, {c[0] - 1, c[1]}, {c[0], c[1] + 1}, {c[0], c[1] - 1}})
					if (n[0] >= 0 && n[1] >= 0 && n[0] < w && n[1] < l && !seen[n[0]][n[1]] && !lab.isWall(n[0], n[1])) {
						seen[n[0]][n[1]] = true;
						todo.add(n);
					}
			}
			// A tree over n cells has n - 1 links, so 3 by 2 cells need 5 openings. With every
			// cell also reached, the maze is connected and has no loops.
			assertEquals(size[0] * size[1] - 1, openings);
			assertEquals(size[0] * size[1], reached);
			assertTrue(seen[w - 2][l - 1]);
		}
	}
}
