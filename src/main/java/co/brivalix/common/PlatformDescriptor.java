/*
 * Carries a VR platform's name, such as the "Cardboard" returned by o.
 */
package co.brivalix.common;

public class PlatformDescriptor
{
	public final String name;

	public PlatformDescriptor(String name) { this.name = name; }
}
