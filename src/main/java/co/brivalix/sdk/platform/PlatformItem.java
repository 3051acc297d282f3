/*
 * Item type with no members; o returns an empty list of these.
 */
package co.brivalix.sdk.platform;

public class PlatformItem
{
}
