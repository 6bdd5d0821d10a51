package com.weldatra.paysdk.callback;

/** Handed on with a get-code click. */
public interface SmsListener {
}
