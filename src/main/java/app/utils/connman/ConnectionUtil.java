package app.utils.connman;

/**
 * Holds no members.
 */
class ConnectionUtil
{
}
