package com.umeng.socialize.bean;

/** Stand-in for Umeng's share SDK: the share record a post listener may get; none is made here. */
public class SocializeEntity {
}
