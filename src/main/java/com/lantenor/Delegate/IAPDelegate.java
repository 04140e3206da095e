package com.lantenor.Delegate;

/**
 * Receiver of finished purchases (MainController, set as IAPMgr.mDelegate).
 */
public interface IAPDelegate
{
	/**
	 * A product (hw_... id) has been paid for; the reward is given by the delegate.
	 */
	public void purchaseProductOK(String productID);

	/**
	 * Coins bought directly.
	 */
	public void purchaseCoinsOK(int coins);
}
