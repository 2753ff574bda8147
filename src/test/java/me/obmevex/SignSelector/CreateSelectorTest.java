/*
 * Builds a selector from nothing: after create the player clicks the arrow, selector, option and
 * category signs in turn, ends the option list with a finish chat, then types the category,
 * selector and option texts. Tests check the prompts, the saved Signs file, the rules that refuse
 * a step, and that leaving drops an unfinished selector.
 */
package me.obmevex.SignSelector;

import static me.obmevex.SignSelector.StandInServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateSelectorTest {
	@TempDir Path dir;

	/** Picks the ten signs of PLACE_SIGNS in order and types the three sign texts. */
	static final String CREATE = PLACE_SIGNS + """
			join Steve op
			join Alex
			Steve /signselector create Shop
			Steve click -5 64 0
			Steve click -4 64 0
			Steve click -3 64 0
			Steve click -2 64 0
			Steve click -1 64 0
			Steve click 0 64 0
			Steve click 1 64 0
			Steve click 2 64 0
			Steve chat finish
			tick
			Steve click 3 64 0
			Steve click 4 64 0
			Steve click 5 64 0
			Steve sign Food
			tick
			Steve sign Buy
			tick
			Steve sign Bread
			tick
			""";

	@Test
	void createsSavesAndDrawsASelector() throws Exception {
		String out = run(dir, CREATE + "Steve click -3 64 0\n");
		has(out, "[Steve] sign 0 64 0: Bread", "[Steve] sign 5 64 0: Food", "[Steve] sign -3 64 0: Buy", "Steve issued server command: /spawn");
		// The finish chat is taken by the creation and must never show as Steve's chat.
		lacks(out, "<Steve> finish", "Exception");
		YamlConfiguration shop = file(dir, "Signs/Shop.yml");
		// Places are saved as world//x//y//z, taken from the clicks in CREATE.
		assertEquals("world//-5//64//0", shop.getString("Previous_selector"));
		assertEquals("world//5//64//0", shop.getString("Category"));
		assertEquals(List.of("world//-2//64//0", "world//-1//64//0", "world//0//64//0", "world//1//64//0", "world//2//64//0"), shop.getStringList("Option_signs"));
		assertEquals(1, shop.get("Update-time"));
		// Each typed text becomes the first of four lines; the defaults FirstCategory and
		// FirstOption run spawn as the player.
		assertEquals(List.of("Food", "", "", ""), shop.getStringList("Categories.FirstCategory.Lines"));
		assertEquals(List.of("Buy", "", "", ""), shop.getStringList("Categories.FirstCategory.SelectorLines"));
		assertEquals("spawn", shop.getString("Categories.FirstCategory.Commands.FirstOption.Command"));
		assertEquals("Player", shop.getString("Categories.FirstCategory.Commands.FirstOption.Sender"));
		assertEquals(List.of("Bread", "", "", ""), shop.getStringList("Categories.FirstCategory.Commands.FirstOption.Lines"));
		assertEquals(true, shop.getBoolean("Categories.FirstCategory.Commands.FirstOption.CommandActive"));

		// A restart in the same folder loads the saved file, so Alex, who never made the selector,
		// sees it drawn and can run it.
		out = run(dir, "place -3 64 0\njoin Alex\ntick 5\nAlex click -3 64 0\n");
		has(out, "[Alex] sign 0 64 0: Bread", "[Alex] sign 5 64 0: Food", "Alex issued server command: /spawn");
	}

	@Test
	void aPickedSignCantBePickedAgain() throws Exception {
		String out = run(dir, """
				place 1 64 12
				place 1 64 1
				place 2 64 0
				join Steve op
				Steve /signselector create Shop
				Steve click 1 64 12
				Steve click 1 64 12
				Steve click 1 64 1
				Steve click 1 64 12
				Steve click 2 64 0
				Steve click 1 64 1
				""");
		has(out, "Select: Next selector arrow sign", "Select: Selector sign", "Select: Option signs");
		// Traced: z 12 becomes the Previous arrow, z 12 repeats, z 1 becomes the Next arrow, z 12
		// repeats, 2 64 0 becomes the selector, z 1 repeats; three repeats, counted as split
		// pieces minus one.
		assertEquals(3, out.split("you already selected that sign").length - 1, out);
	}

	@Test
	void creationChecksItsRules() throws Exception {
		writeShop(dir);
		String out = run(dir, PLACE_SIGNS + """
				join Steve op
				join Ann op
				/signselector create Other
				Steve /signselector create Shop
				Steve /signselector create New
				Ann /signselector create Other
				Steve click -5 64 0
				Steve click -4 64 0
				Steve click -3 64 0
				Steve click -2 64 0
				Steve click -1 64 0
				Steve chat finish
				tick
				Steve click 0 64 0
				Steve chat finish
				Steve chat finish
				tick
				""");
		// Console use and the taken name Shop are refused, Ann can't start while Steve creates
		// New, and two option signs are refused as even; the third lets the prompt move on to the
		// category arrows.
		has(out, "you can't use this command in console", "there's already a selector with the same name",
				"there's another player who's creating a selector", "must be an odd number", "Select: Previous category arrow sign");
		lacks(out, "<Steve> finish", "Exception");

		out = run(dir, PLACE_SIGNS + "join Steve op\nSteve /signselector create Bar\nSteve click -5 64 0\nleave Steve\n");
		has(out, "Select: Next selector arrow sign");
		// Leaving before finishing writes no Bar.yml.
		assertFalse(dir.resolve("plugins/SignSelector/Signs/Bar.yml").toFile().exists());
	}
}
