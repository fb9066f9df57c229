package com.drarovex.guusdk.pay.stub;

/**
 * 占位类
 */
public final class Placeholder {

}
