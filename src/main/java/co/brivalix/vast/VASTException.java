/*
 * Errors in loading or playing an ad, checked because VASTException extends SDKException.
 */
package co.brivalix.vast;

import co.brivalix.errorhandling.SDKException;

public class VASTException extends SDKException
{
	public VASTException(String message) { super(message); }
	public VASTException(String message, Throwable cause) { super(message, cause); }
}
