/* Stand-in for the PLUG model-checking host, which Maven Central does not serve: only what this project and its host example call. */
package plug.core.view;

import java.util.Collections;
import java.util.List;

/** One shown item of a configuration, possibly holding others; the host shows its name. */
public class ConfigurationItem {
	private final String name;
	private final List<ConfigurationItem> children;

	public ConfigurationItem(String type, String name, Object value, List<ConfigurationItem> children) {
		this.name = name;
		this.children = children == null ? Collections.emptyList() : children;
	}

	public String getName() {
		return name;
	}

	public List<ConfigurationItem> getChildren() {
		return children;
	}
}
