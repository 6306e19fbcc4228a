/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMOptions: the options passed to
 * EMClient.init. The stand-in has no server to configure, so it holds nothing.
 */
package com.hyphenate.chat;

public class EMOptions {
}
