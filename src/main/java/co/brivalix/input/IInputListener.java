/*
 * Receives command strings, such as navigationEnter, from InputController.
 */
package co.brivalix.input;

public interface IInputListener
{
	void onInputCommand(String command);
}
