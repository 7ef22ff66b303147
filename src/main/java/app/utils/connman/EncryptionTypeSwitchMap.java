/*
 * Package-private class that declares no members.
 */
package app.utils.connman;

class EncryptionTypeSwitchMap {
}
