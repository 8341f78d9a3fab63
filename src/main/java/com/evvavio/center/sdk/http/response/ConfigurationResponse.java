/*
 * Response type whose payload is a ConfigurationBean, carried through BaseResponse.
 */
package com.evvavio.center.sdk.http.response;

import com.evvavio.center.sdk.bean.ConfigurationBean;

public class ConfigurationResponse extends BaseResponse<ConfigurationBean> {
}
