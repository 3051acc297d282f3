/*
 * Checked base exception of the SDK, which VASTException and SDKConfig's exceptions extend.
 */
package co.brivalix.errorhandling;

public class SDKException extends Exception
{
	public SDKException(String message) { super(message); }
	public SDKException(String message, Throwable cause) { super(message, cause); }
}
