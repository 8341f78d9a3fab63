/*
 * A VersionBean subclass that adds nothing; its constructor leaves every field at its default.
 */
package com.evvavio.center.sdk.bean;

/**
 * 版本更新信息Bean实现类
 */
public class VersionBeanImpl extends VersionBean{
    public VersionBeanImpl() {
        super();
    }
}
