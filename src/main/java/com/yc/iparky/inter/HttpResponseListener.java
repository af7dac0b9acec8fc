package com.yc.iparky.inter;

public interface HttpResponseListener
{

  /**
   * Fired when a request returns successfully, override to handle in your own
   * code
   * 用于当成功，参数的代码
   * @param statusCode the status code of the response
   * @param response   the response body, if any
   */
  public void onSuccess(int statusCode, String response);

  /**
   * Only NetHttpClient's handler ever calls onSuccess, onFailure(int, String) and onFinish, so
   * this retry-number variant is never fired by it.
   */
  public void onFailure(int retryNo, int statusCode, String response);

  public void onFailure(int statusCode, String response);
  
  public void onFinish();



}
