package com.bralefen.sdk.hjbase.base;

/**
 * Model of a server reply that carries no data of its own (e.g. deleting a feed); getting one
 * means the call succeeded.
 */
public class BaseBean {
}
