package app.utils.export.formatoptions;

/**
 * Has no members; it is visible only inside this package.
 */
class FormatBase
{
}
