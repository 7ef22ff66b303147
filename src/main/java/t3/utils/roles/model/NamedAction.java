package t3.utils.roles.model;

import java.util.Objects;

/**
 * A privilege action, such as "find" or "insert", with the text that explains it. Actions are
 * equal when their names are.
 */
public class NamedAction {

	private final String name;
	private String description;

	public NamedAction(String name) {
		this(name, "");
	}

	public NamedAction(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NamedAction && Objects.equals(name, ((NamedAction) o).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
