/*
 * Generic contract in which execute maps an S, an H and extra arguments to a T, and getInput
 * exposes the P.
 */
package com.drarovex.guusdk.invoke;

public interface Invoker<P, S, T, H> {
	/**
	 * 执行。
	 */
	T execute(S t, H sc, Object... obj);
	/**
	 * 输入参数。
	 */
	P getInput();
}
