/*
 * Child store that shares its parent's delegate and key prefix; write() goes to the parent, which
 * owns the real storage.
 */
package t3.utils.settings;

class ScopedPropertyStore extends PropertyStore {
    final PropertyStore parent;

    ScopedPropertyStore(PropertyStore parent, String node, ConfigStore delegate) {
        super(node, delegate);
        this.parent = parent;
    }

    @Override
    public void write() {
        parent.write();
    }
}
