/*
 * A plain holder for raw body bytes; decoding is left to each Request.
 */
package com.netease.ntunisdk.oversea.cpt.base;

/** A server answer: the body bytes. */
public class Response {
    public byte[] content;
}
