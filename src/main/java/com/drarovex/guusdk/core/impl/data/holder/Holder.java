/*
 * Empty final class with no fields or methods; it holds nothing.
 */
package com.drarovex.guusdk.core.impl.data.holder;

public final class Holder
{
}
