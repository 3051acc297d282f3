/*
 * Runs queued commands one at a time, in the order they were enqueued, on a daemon thread named
 * BrivalixSDK, so the thread does not keep the process alive.
 */
package co.brivalix.sdkthread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SdkThread extends Thread
{
	private final BlockingQueue<SDKThreadCommand> commands = new LinkedBlockingQueue<SDKThreadCommand>();

	public SdkThread()
	{
		super("BrivalixSDK");
		setDaemon(true);
	}

	public void enqueue(SDKThreadCommand command) { commands.add(command); }

	@Override
	public void run()
	{
		while (true)
		{
			try
			{
				// take blocks while the queue is empty. A failing command is printed, and the loop
				// goes on to the next one.
				commands.take().execute();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}
}
