/*
 * One unit of work that SdkThread takes from its queue and runs.
 */
package co.brivalix.sdkthread;

public abstract class SDKThreadCommand
{
	public abstract void execute();
}
