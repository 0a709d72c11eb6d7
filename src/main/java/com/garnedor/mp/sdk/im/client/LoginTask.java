/*
 * Runs the connection manager's login with a user ID and password on AsyncTask's background
 * thread, then maps the integer result on the main thread. A success code calls onSuccess with
 * null and notifies no observers. Each failure code calls onError with an ApiException holding
 * that status's message and the raw code, then tells IMClient's observers the matching status.
 */
package com.garnedor.mp.sdk.im.client;

import android.os.AsyncTask;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garnedor.mp.sdk.core.callback.ResultCallback;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.observer.OnLineStatus;

/**
 * 类功能描述：用于异步登录任务。
 */
class LoginTask extends AsyncTask<Integer, Integer, Integer> {

  private ResultCallback callback;
  private String userId;
  private String password;

  public LoginTask(String userId, String password, ResultCallback callback) {
    this.callback = callback;
    this.userId = userId;
    this.password = password;
  }

  @Override
  protected void onPreExecute() {

  }

  @Override protected Integer doInBackground(Integer... integers) {
    try {
      return IMClient.getInstance().connectManager().login(userId, password, callback);
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception becomes code 4, which then goes through the same comparisons in
      // onPostExecute as a real login result.
      return 4;
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    if (result == OnLineStatus.IM_LOGIN_SUCCESS.getCode()) {
      callback.onSuccess(null);
    } else if (result == OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD.getCode()) {
      callback.onError(new ApiException(OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD.getMsg(),
          result));
      IMClient.getInstance()
          .onLineStatusChanged(OnLineStatus.IM_LOGIN_WRONG_USERNAME_OR_PASSWORD);
    } else if (result == OnLineStatus.IM_LOGIN_ERROR.getCode()) {
      callback.onError(new ApiException(OnLineStatus.IM_LOGIN_ERROR.getMsg(),
          result));
      IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_LOGIN_ERROR);
    } else if (result == OnLineStatus.IM_ALREADY_ONLINE.getCode()) {
      callback.onError(new ApiException(OnLineStatus.IM_ALREADY_ONLINE.getMsg(),
          result));
      IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_ALREADY_ONLINE);
      // Besides the error and the observer notice, an already-online result looks up the
      // video-call service by its route and calls videoCallDisconnect on it.
      IVideoCallService service =
          (IVideoCallService) ARouter.getInstance().build("/videocalllib/videocallCrossModuleService").navigation();
      service.videoCallDisconnect();
    } else if (result == OnLineStatus.IM_CONN_FAILED.getCode()) {
      callback.onError(new ApiException(OnLineStatus.IM_CONN_FAILED.getMsg(),
          result));
      IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_CONN_FAILED);
    } else if (result == OnLineStatus.IM_LOGIN_ERROR.getCode()) {
      callback.onError(new ApiException(OnLineStatus.IM_LOGIN_ERROR.getMsg(),
          result));
      IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_LOGIN_ERROR);
    } else {
      // A code that matches no branch is reported with the IM_LOGIN_ERROR message but keeps its
      // own number in the exception. Observers receive IM_LOGIN_ERROR.
      callback.onError(new ApiException(OnLineStatus.IM_LOGIN_ERROR.getMsg(),
          result));
      IMClient.getInstance().onLineStatusChanged(OnLineStatus.IM_LOGIN_ERROR);
    }
    super.onPostExecute(result);
  }


}
