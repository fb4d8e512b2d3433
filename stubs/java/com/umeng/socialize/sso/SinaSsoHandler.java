package com.umeng.socialize.sso;

/** Stand-in for Umeng's share SDK: the Sina sign-in handler. */
public class SinaSsoHandler extends UMSsoHandler {
}
