// Stand-in for the server's plug-in API: a configuration file in YAML, read and written by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	private final Yaml yaml;

	public YamlConfiguration() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		yaml = new Yaml(options);
	}

	/** An empty file is an empty configuration. */
	@SuppressWarnings("unchecked")
	@Override
	public void load(Reader reader) throws InvalidConfigurationException {
		Object data;
		try {
			data = yaml.load(reader);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (data != null && !(data instanceof Map)) {
			throw new InvalidConfigurationException("The top level is not a map of keys.");
		}
		// Keys stay as SnakeYAML reads them, whereas Bukkit turns each key into a String.
		root = data == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) data;
	}

	@Override
	public String saveToString() {
		return yaml.dump(root);
	}
}
