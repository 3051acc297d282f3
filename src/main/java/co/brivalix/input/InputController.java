/*
 * Turns key-down and button-press events into the command navigationEnter and passes it to the
 * single listener, if one is set.
 */
package co.brivalix.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputController
{
	private IInputListener listener;

	/**
	 * A new listener replaces the old one, and null stops delivery.
	 */
	public void setListener(IInputListener listener) { this.listener = listener; }

	public void handleCommand(String command)
	{
		if (listener != null)
			listener.onInputCommand(command);
	}

	public void handleKeyEvent(KeyEvent event)
	{
		if (event.getAction() != KeyEvent.ACTION_DOWN)
			return;
		// DPAD center, Enter and gamepad A all fall through to navigationEnter. Other keys are
		// ignored, as is every key-up.
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_BUTTON_A:
				handleCommand("navigationEnter");
		}
	}

	public void handleMotionEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_BUTTON_PRESS)
			handleCommand("navigationEnter");
	}
}
