/*
 * Runs the /signselector admin commands against the SHOP selector: help, creating and removing
 * categories and options, removing a selector, reloading, and each error message. Creating opens
 * an edit in which the player types sign texts with the sign command, a tick after each; tests
 * then check the printed lines and the Shop.yml the finished run left, read back through file.
 */
package me.obmevex.SignSelector;

import static me.obmevex.SignSelector.StandInServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
	@TempDir Path dir;

	@BeforeEach
	void shop() throws Exception {
		writeShop(dir);
	}

	@Test
	void helpListsTheCommandsToAdminsOnly() throws Exception {
		String out = run(dir, "join Steve op\nSteve /signselector\njoin Alex\nAlex /signselector\n");
		has(out, "[Steve]     /SignSelector CreateOption (Selector name)", "[Steve]     /SignSelector Reload: Reload the plugin",
				"[Alex] Command unknown. Type /help to get a list of commands");
		// The bare usage line belongs to an unknown subcommand, as commandsReportTheirErrors
		// checks, so plain /signselector must not print it.
		lacks(out, "[Steve] /SignSelector\n", "[Alex] /SignSelector\n");
	}

	@Test
	void createCategoryAddsAPageableCategory() throws Exception {
		String out = run(dir, PLACE_SIGNS + "place 7 64 0\njoin Steve op\nSteve /signselector CreateCategory Shop Food\nSteve click 7 64 0\nSteve sign Food\ntick\n"
				+ "Steve sign Eat\ntick\nSteve sign Bread\ntick\nSteve click 3 64 0\n");
		// Previous_category (x 3) wraps from Kits to the appended Food; each typed text fills the
		// first of four lines, shown joined by bars. The click on the extra sign at x 7 mid-edit
		// must not throw.
		has(out, "[Steve] sign 5 64 0: Food|||\n[Steve] sign -3 64 0: Eat|||", "[Steve] sign 0 64 0: Bread|||");
		lacks(out, "Exception");
		YamlConfiguration shop = file(dir, "Signs/Shop.yml");
		// A new category gets a default FirstOption that runs spawn as the player.
		assertEquals("spawn", shop.getString("Categories.Food.Commands.FirstOption.Command"));
		assertEquals("Player", shop.getString("Categories.Food.Commands.FirstOption.Sender"));
	}

	@Test
	void createOptionKeepsTheWholeCommand() throws Exception {
		String out = run(dir, PLACE_SIGNS + "join Steve op\nSteve /signselector CreateOption Shop Travel Warp Console warp  {player} now\nSteve sign Warp\ntick\nSteve click 4 64 0\n");
		has(out, "[Steve] sign 2 64 0: Warp|||");
		// Everything after the sender is kept verbatim, double space included; Warp is drawn two
		// signs right of Spawn once Next_category opens Travel.
		assertEquals("warp  {player} now", file(dir, "Signs/Shop.yml").getString("Categories.Travel.Commands.Warp.Command"));
		assertEquals("Console", file(dir, "Signs/Shop.yml").getString("Categories.Travel.Commands.Warp.Sender"));
	}

	@Test
	void removeOptionAndCategoryKeepOneOfEach() throws Exception {
		String out = run(dir, PLACE_SIGNS + """
				join Steve op
				Steve click 4 64 0
				Steve /signselector RemoveOption Shop Travel Sword
				Steve /signselector RemoveOption Shop Travel Spawn
				Steve /signselector RemoveCategory Shop Kits
				Steve /signselector RemoveCategory Shop Travel
				""");
		has(out, "[Steve] sign 5 64 0: Travel\n", "[Steve] sign 5 64 0: Kits\n[Steve] sign -3 64 0: Take\n[Steve] <SignSelector> Has been successfully removed", "you can't remove and leave it empty");
		YamlConfiguration shop = file(dir, "Signs/Shop.yml");
		// Sword and Kits were removed, while the requests that would leave Travel without options
		// or the selector without categories were refused, so one of each remains.
		assertEquals(List.of("Travel"), List.copyOf(shop.getConfigurationSection("Categories").getKeys(false)));
		assertEquals(List.of("Spawn"), List.copyOf(shop.getConfigurationSection("Categories.Travel.Commands").getKeys(false)));
	}

	@Test
	void removeDeletesTheSelector() throws Exception {
		String out = run(dir, PLACE_SIGNS + "join Steve op\nSteve /signselector Remove Shop\nSteve click 4 64 0\n");
		has(out, "Has been successfully removed");
		lacks(out, "sign 5 64 0: Travel");
		assertFalse(Files.exists(dir.resolve("plugins/SignSelector/Signs/Shop.yml")));
	}

	@Test
	void reloadRereadsFilesAndKeepsDrawing() throws Exception {
		// An empty script starts and stops the server once, so Lang.yml exists to be edited below.
		run(dir, "");
		Path lang = dir.resolve("plugins/SignSelector/Lang.yml");
		// At x 50 Steve is out of drawing range; after Reload and a return to x 0, sign 0 must
		// show A again, so the timer survives the reload.
		String out = run(dir, PLACE_SIGNS + "join Steve op\ntp Steve 50 64 0\ntick 5\nSteve /signselector Reload\ntp Steve 0 64 0\ntick 5\n"
				+ "Steve /signselector CreateCategory Shop Food\nSteve sign Food\ntick\n");
		// Both files change between runs, so the third run's Reload must show the new Lang text
		// and the renamed Gifts category.
		Files.writeString(lang, Files.readString(lang).replace("Plugin has been reloaded", "Reloaded again"));
		Files.writeString(dir.resolve("plugins/SignSelector/Signs/Shop.yml"), SHOP.replace("[Kits]", "[Gifts]"));
		out += run(dir, PLACE_SIGNS + "join Steve op\nSteve /signselector Reload\ntick 5\n");
		has(out, "Plugin has been reloaded", "[Steve] sign 0 64 0: A", "Reloaded again", "[Steve] sign 5 64 0: Gifts");
		// split gives one piece more than there are matches, so the prompt after typing Food must
		// appear exactly once in all the output.
		assertEquals(1, out.split("set the selector sign text").length - 1, out);
	}

	@Test
	void commandsReportTheirErrors() throws Exception {
		String out = run(dir, """
				join Steve op
				Steve /signselector Remove Nothing
				Steve /signselector CreateCategory Shop Kits
				Steve /signselector RemoveCategory Shop Food
				Steve /signselector RemoveOption Shop Kits Z
				Steve /signselector CreateOption Shop Kits A Player spawn
				Steve /signselector CreateOption Shop Kits D Nobody spawn
				Steve /signselector CreateOption Shop Kits D
				/signselector CreateCategory Shop Food
				Steve /signselector Nonsense
				Steve /signselector CreateOption Shop Kits D Player spawn
				Steve /signselector Remove Shop
				""");
		// In script order: unknown selector, existing category Kits, unknown category Food,
		// unknown option Z, existing option A, sender Nobody, missing sender (usage), console use,
		// unknown subcommand (bare usage line); the valid CreateOption then starts an edit, so
		// Remove Shop is refused in creation mode.
		has(out, "there's no selector with that name", "there's already a category with the same name", "there's no category with that name",
				"there's no option with that name", "there's already an option with the same name", "must be used on player or in Console",
				"/SignSelector CreateOption (Selector name) (Category name) (Command name)", "you can't use this command in console",
				"[Steve] /SignSelector\n", "you are on creation mode");
	}

	@Test
	void leavingDropsOnlyTheUnfinishedEdit() throws Exception {
		run(dir, "join Steve op\nSteve /signselector CreateCategory Shop Food\nSteve sign Food\ntick\nleave Steve\n"
				+ "join Alex op\nAlex /signselector RemoveOption Shop Kits A\n");
		YamlConfiguration shop = file(dir, "Signs/Shop.yml");
		// Steve left mid-edit, so Food was never saved, while Alex's later removal of A was.
		assertNull(shop.get("Categories.Food"));
		assertEquals(List.of("B", "C"), List.copyOf(shop.getConfigurationSection("Categories.Kits.Commands").getKeys(false)));
	}
}
