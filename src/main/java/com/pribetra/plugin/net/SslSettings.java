package com.pribetra.plugin.net;

/**
 * The SSL settings that the trust manager and hostname verifier are made with.
 */
public class SslSettings {

}
