/*
 * Settings object with no members, returned by o.
 */
package co.brivalix.sdk;

public class PlatformSettings
{
}
