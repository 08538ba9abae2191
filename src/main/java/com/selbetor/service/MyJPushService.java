/*
 * Subclasses the push SDK's common service without adding any behavior.
 */
package com.selbetor.service;

import cn.jpush.android.service.JCommonService;

public class MyJPushService extends JCommonService {
}
