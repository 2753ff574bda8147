/*
 * Drives the SHOP selector through scripted server runs: arrows change one player's view, the
 * timer draws for nearby players, and the selector sign runs the chosen option's commands. Each
 * run is a new server process in the temporary folder, checked by its printed lines.
 */
package me.obmevex.SignSelector;

import static me.obmevex.SignSelector.StandInServer.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowseAndRunTest {
	@TempDir Path dir;

	@BeforeEach
	void shop() throws Exception {
		writeShop(dir);
	}

	@Test
	void arrowsMoveTheClickingPlayerOnly() throws Exception {
		// Next_selector (x -4) moves Steve's middle option sign from A to B, with C and A to its
		// sides; Alex, drawn by the earlier tick, gets no redraw showing B.
		String out = run(dir, PLACE_SIGNS + "join Steve\njoin Alex\ntick\nSteve click -4 64 0\n");
		has(out, "[Steve] sign -2 64 0: C", "[Steve] sign 0 64 0: B", "[Steve] sign 2 64 0: A");
		lacks(out, "[Alex] sign 0 64 0: B");

		// Previous_selector (x -5) wraps from A back to C; Previous_category (x 3) wraps from Kits
		// to Travel and its selector text Go, and Next_category (x 4) returns to Kits and Take.
		out = run(dir, PLACE_SIGNS + "join Steve\nSteve click -5 64 0\nSteve click 3 64 0\nSteve click 4 64 0\nSteve click 4 64 0\n");
		has(out, "[Steve] sign 0 64 0: C\n", "[Steve] sign 5 64 0: Travel\n[Steve] sign -3 64 0: Go\n", "[Steve] sign 5 64 0: Kits\n[Steve] sign -3 64 0: Take\n");
	}

	@Test
	void theTimerDrawsForPlayersWithinTenBlocks() throws Exception {
		// At x 20 Alex is 15 or more blocks from every sign.
		String out = run(dir, PLACE_SIGNS + "join Steve\njoin Alex\ntp Alex 20 64 0\ntick 10\n");
		has(out, "[Steve] sign 0 64 0: A");
		lacks(out, "[Alex] sign");
	}

	@Test
	void theSelectorSignRunsTheSelectedOption() throws Exception {
		String out = run(dir, PLACE_SIGNS + """
				join Steve
				Steve click -3 64 0
				Steve click -4 64 0
				Steve click -3 64 0
				Steve money 10
				Steve click -3 64 0
				Steve click -4 64 0
				Steve click -3 64 0
				Steve money
				Steve perm shop.c
				Steve click -3 64 0
				Steve money
				""");
		// Traced: A prints its price; B fails at zero balance, then takes 5 of the 10; C is
		// refused without shop.c and keeps the 5, then with it runs say as console, sends Steve to
		// Lobby and leaves 0.
		has(out, "[Steve] Price: 5 coins", "you need more money", "[Steve] got ItemStack{35-14 x 3, name=Red Wool}",
				"Sorry but you don't have permissions to use this option\n[Steve] balance 5.0",
				"CONSOLE issued server command: /say Steve", "[Steve] BungeeCord: Connect Lobby\n[Steve] balance 0.0");
	}

	@Test
	void aFullInventoryTakesOnlyWhatStacks() throws Exception {
		String out = run(dir, PLACE_SIGNS + """
				join Steve
				Steve money 20
				Steve click -4 64 0
				Steve click -3 64 0
				Steve fill 1-0 64
				Steve click -3 64 0
				Steve hold 1-0 64
				Steve click -3 64 0
				""");
		// The two gets print back to back, so the purchase after fill still went through, stacking
		// onto the wool; after hold the next one finds no room.
		has(out, "got ItemStack{35-14 x 3, name=Red Wool}\n[Steve] got ItemStack{35-14 x 3, name=Red Wool}",
				"Sorry but you don't have enough space in your inventory");
	}

	@Test
	void aCustomItemIsGivenAfterARestart() throws Exception {
		String out = run(dir, "join Steve op\nSteve /signselector AddCustomItem Sword\nSteve hold 276-0\nSteve /signselector AddCustomItem Sword\n/signselector AddCustomItem Sword\n");
		has(out, "your hand is empty", "New custom item has been added", "you can't use this command in console");

		// After the restart, Next_category opens Travel and Next_selector moves from Spawn to
		// Sword, whose customgive hands out the 276-0 saved in the first run.
		out = run(dir, PLACE_SIGNS + "join Steve\nSteve click 4 64 0\nSteve click -4 64 0\nSteve click -3 64 0\n");
		has(out, "[Steve] got ItemStack{276-0 x 1}");
	}
}
