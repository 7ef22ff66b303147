/*
 * Success callback for an index build. It forwards the message it receives to onIndexCreated on
 * the editor that owns the listener, and returns null as Function<String, Void> requires.
 */
package t3.dataman.index;

import java.util.function.Function;

class BuildIndexCallback implements Function<String, Void>
{
    final BuildIndexListener owner;

    BuildIndexCallback(BuildIndexListener owner)
    {
        this.owner = owner;
    }

    @Override
    public Void apply(String message)
    {
        owner.owner.onIndexCreated(message);
        return null;
    }
}
