/* Stand-in for the Bukkit 1.12 API (stubs/, not the real server): only what the plug-in calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	public FileConfiguration(Map<String, Object> map) {
		super(map);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Options options() {
		return new Options();
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, writer);
		}
	}

	@SuppressWarnings("unchecked")
	private static void copy(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object mine = into.get(entry.getKey());
			if (!(entry.getValue() instanceof Map)) {
				into.putIfAbsent(entry.getKey(), entry.getValue());
			} else if (mine == null || mine instanceof Map) {
				if (mine == null) {
					mine = new LinkedHashMap<String, Object>();
					into.put(entry.getKey(), mine);
				}
				copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) mine);
			}
		}
	}

	/**
	 * Bukkit's FileConfigurationOptions.
	 */
	public class Options {

		/**
		 * Copies every default that the configuration lacks into it, so that save writes it.
		 */
		public Options copyDefaults(boolean value) {
			// Copies at this call only, so defaults set afterwards never reach save, and false
			// undoes nothing; Bukkit instead keeps the flag and merges the defaults in when the
			// configuration is saved.
			if (value && defaults != null) {
				copy(((FileConfiguration) defaults).map, map);
			}
			return this;
		}
	}
}
