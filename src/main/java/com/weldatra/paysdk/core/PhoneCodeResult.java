/*
 * Holds only the phone number an SMS code request was made for, and toString gives that number
 * back.
 */
package com.weldatra.paysdk.core;

/** A code the server sent to a phone. */
public class PhoneCodeResult {
	private final String phone;

	public PhoneCodeResult(String phone) { this.phone = phone; }

	@Override
	public String toString() { return phone; }
}
