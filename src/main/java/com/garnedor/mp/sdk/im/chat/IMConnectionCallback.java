/*
 * Declares the callbacks through which the IM connection reports connect, login, close and
 * failure, and reconnection countdown, success and failure.
 */
package com.garnedor.mp.sdk.im.chat;

public interface IMConnectionCallback {
	public void success();

	public void authenticated(boolean resumed);
	
	public void connectionClosed();
	
	/** 当连接失败时调用
    *
    * @param code
    * @param info
    */
	public void connectionFailed(int code,String info);
	
	
	public void reconnectingIn(int seconds);

	public void reconnectionSuccessful();
	
	public void reconnectionFailed(int code,String info);
	
	
}
