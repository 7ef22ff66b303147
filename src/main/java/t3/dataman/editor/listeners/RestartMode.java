/*
 * Restart state of a shell tab; RestartListener acts only in RESTART.
 */
package t3.dataman.editor.listeners;

enum RestartMode {

    RESTART,
    NONE
}
