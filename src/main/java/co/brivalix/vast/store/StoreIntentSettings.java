/*
 * fromString matches a mode by its exact name and gives DEFAULT for any other text, including
 * null.
 */
package co.brivalix.vast.store;

public class StoreIntentSettings
{
	public enum Mode
	{
		DEFAULT;

		public static Mode fromString(String s)
		{
			for (Mode mode : values())
			{
				if (mode.name().equals(s))
					return mode;
			}
			return DEFAULT;
		}
	}
}
