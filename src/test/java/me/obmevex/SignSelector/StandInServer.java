/*
 * Shared helpers for the tests: run starts the server class in a new JVM inside the test's folder,
 * writes a script of console lines to its standard input and returns all it printed. writeShop
 * seeds the selector before a run, file reads a plugin file back afterwards, and has and lacks
 * check the output. Each run is its own process, so runs share state only through files in that
 * folder.
 */
package me.obmevex.SignSelector;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/** Runs the stand-in server in a folder of its own, as stubs/start does, and returns what it printed. */
final class StandInServer {
	/** Signs at x -5 to 5, y 64, z 0, the places that SHOP names. */
	static final String PLACE_SIGNS = "place -5 64 0\nplace -4 64 0\nplace -3 64 0\nplace -2 64 0\nplace -1 64 0\nplace 0 64 0\n"
			+ "place 1 64 0\nplace 2 64 0\nplace 3 64 0\nplace 4 64 0\nplace 5 64 0\n";
	/** A selector as the creation flow writes it: two categories, three options in one, five option signs. */
	static final String SHOP = """
			Previous_selector: world//-5//64//0
			Next_selector: world//-4//64//0
			Selector: world//-3//64//0
			Option_signs: [world//-2//64//0, world//-1//64//0, world//0//64//0, world//1//64//0, world//2//64//0]
			Previous_category: world//3//64//0
			Next_category: world//4//64//0
			Category: world//5//64//0
			Update-time: 1
			Categories:
			  Kits:
			    Lines: [Kits]
			    SelectorLines: [Take]
			    Commands:
			      A: {Command: 'message:Price: 5 coins', Sender: Player, Lines: [A], CommandActive: true}
			      B: {Command: 'give:35-14 3 &cRed_Wool', Sender: Player, Lines: [B], CommandActive: true, Price: 5}
			      C: {Command: 'say {player};;server:Lobby', Sender: Console, Lines: [C], CommandActive: true, Price: 5, Permission: shop.c}
			  Travel:
			    Lines: [Travel]
			    SelectorLines: [Go]
			    Commands:
			      Spawn: {Command: spawn, Sender: Player, Lines: [Spawn], CommandActive: true}
			      Sword: {Command: 'customgive:Sword', Sender: Player, Lines: [Sword], CommandActive: true}
			""";

	static String run(Path dir, String lines, String... options) throws Exception {
		// The test JVM's own java binary and class path, so the server loads the same compiled
		// classes as the tests.
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "org.bukkit.craftbukkit.v1_12_R1.CraftServer"));
		// Extra options, such as --no-protocollib, go in as program arguments after the class
		// name.
		command.addAll(List.of(options));
		// Errors are merged into the output, so stack traces land in the text that lacks checks
		// for Exception.
		Process server = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// The whole script is written and stdin closed before reading, so the server sees end of
		// input after the last line.
		try (var in = server.getOutputStream()) {
			in.write(lines.getBytes(UTF_8));
		}
		// Output is read to its end before waitFor, so a full pipe can't stall the server while
		// the test waits on it.
		String out = new String(server.getInputStream().readAllBytes(), UTF_8);
		server.waitFor();
		return out;
	}

	/** Writes SHOP as plugins/SignSelector/Signs/Shop.yml. */
	static void writeShop(Path dir) throws Exception {
		Files.createDirectories(dir.resolve("plugins/SignSelector/Signs"));
		Files.writeString(dir.resolve("plugins/SignSelector/Signs/Shop.yml"), SHOP);
	}

	/**
	 * name is relative to plugins/SignSelector.
	 */
	static YamlConfiguration file(Path dir, String name) {
		return YamlConfiguration.loadConfiguration(dir.resolve("plugins/SignSelector/" + name).toFile());
	}

	static void has(String out, String... parts) {
		for (String part : parts) assertTrue(out.contains(part), "missing \"" + part + "\" in:\n" + out);
	}

	static void lacks(String out, String... parts) {
		for (String part : parts) assertFalse(out.contains(part), "unexpected \"" + part + "\" in:\n" + out);
	}
}
