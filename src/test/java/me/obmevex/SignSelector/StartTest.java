/*
 * Checks start-up: with Shop.yml present the plugin logs its 1.9-1.12 config, bStats and Vault,
 * writes Lang.yml and CustomItems.yml and draws the saved selector; without ProtocolLib it
 * disables itself and never logs that config line.
 */
package me.obmevex.SignSelector;

import static me.obmevex.SignSelector.StandInServer.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
	@TempDir Path dir;

	@Test
	void enableWritesLangAndLoadsSelectors() throws Exception {
		writeShop(dir);
		String out = run(dir, PLACE_SIGNS + "join Steve\ntick 5\n");
		has(out, "Using 1.9-1.12 configuration", "Plugin connected to BStats", "Vault detected. Incorporating",
				"[Steve] sign 0 64 0: A", "[Steve] sign 5 64 0: Kits", "[Steve] sign -3 64 0: Take");
		// Lang.yml is written with its defaults, such as the unknown command and category sign
		// texts.
		assertEquals("Command unknown. Type /help to get a list of commands", file(dir, "Lang.yml").getString("Message.Unknown_command"));
		assertEquals("Category sign", file(dir, "Lang.yml").getString("Message.Selections.Category"));
		assertEquals(true, dir.resolve("plugins/SignSelector/CustomItems.yml").toFile().exists());
	}

	@Test
	void withoutProtocolLibItDisablesItself() throws Exception {
		String out = run(dir, "join Steve op\nSteve /signselector\n", "--no-protocollib");
		has(out, "Error: Download ProtocolLib", "Disabling SignSelector", "Steve issued server command: /signselector");
		lacks(out, "Using 1.9-1.12 configuration");
	}
}
