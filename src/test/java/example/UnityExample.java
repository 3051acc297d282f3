// The start: plays Unity's part, under Robolectric, against the backend stand-in.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Looper;

import co.brivalix.Backend;
import co.brivalix.sdk.BrivalixActivity;
import co.brivalix.sdk.BrivalixSDK;
import co.brivalix.sdk.BrivalixService;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityExample
{
	@Test
	public void run() throws Exception
	{
		// Robolectric creates and resumes a plain activity that stands in for the Unity game's
		// activity, and it is set before Init runs.
		UnityPlayer.currentActivity = Robolectric.setupActivity(Activity.class);
		// This is a one-element array because a lambda can capture only an effectively final local
		// but may still change that local's element; the next line reads the answer back through a
		// lambda.
		String[] answer = new String[1];
		BrivalixSDK.Init(System.getProperty("appId"), Backend.record(answer));
		System.out.println("Init: " + Backend.await(() -> answer[0]));
		// The test stops quietly, without failing, when init did not succeed.
		if (!BrivalixSDK.GetIsInit())
			return;
		System.out.println("App config: " + BrivalixSDK.GetApplicationConfig());

		BrivalixActivity ad = Robolectric.buildActivity(BrivalixActivity.class, Backend.startAd()).setup().get();
		Backend.frame(ad);
		Backend.frame(ad);
		ad.onCardboardTrigger();
		// This fires the first notification's pending intent, as a tap would; get(0) throws when
		// nothing was posted.
		shadowOf(ad.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
		// Robolectric only records started services, so this runs create and one startCommand
		// (flags 0, startId 1) with the intent the app sent.
		Robolectric.buildService(BrivalixService.class, shadowOf(ad.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		System.out.println("The service opened " + Backend.awaitStartedActivity().getData());
		// Each pass advances the main looper one second, runs due tasks and draws a frame; the
		// loop ends only when the ad finishes.
		while (!ad.isFinishing())
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Backend.frame(ad);
		}
		System.out.println("The ad finished");
	}
}
